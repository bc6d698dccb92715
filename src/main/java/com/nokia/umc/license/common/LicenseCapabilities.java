/*
 * Holds a map of feature lists per plan and a fixed table of subscription plans, each with its
 * display name and base NBI count. Plan names are matched without regard to case, and the whole
 * table can be exported as a name-to-count map in declaration order.
 */
package com.nokia.umc.license.common;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LicenseCapabilities {

    /** It contains key as NBI/Feature name and list of FAD as value */
    private Map<String, List<String>> planFADList;

    final static String FIELD_SUBS_MAN_STD = "Manage-Standard";
    final static String FIELD_SUBS_MAN_PRM = "Manage-Premium";
    final static String FIELD_SUBS_OPT_STD = "Operate-Standard";
    final static String FIELD_SUBS_OPT_PRM = "Operate-Premium";
    final static String FIELD_SUBS_OPZ_STD = "Optimize-Standard";
    final static String FIELD_SUBS_OPZ_PRM = "Optimize-Premium";
    final static String FIELD_SUBS_MN_STD = "Multi-Network-Standard";
    final static String FIELD_SUBS_MN_PRM = "Multi-Network-Premium";

    /**
     * Several plans share a count, so only the display names tell plans apart.
     */
    public enum SubscriptionPlan {
        ManageStandard(FIELD_SUBS_MAN_STD, 0),
        ManagePremium(FIELD_SUBS_MAN_PRM, 5),
        OperateStandard(FIELD_SUBS_OPT_STD, 10),
        OperatePremium(FIELD_SUBS_OPT_PRM, 15),
        OptimizeStandard(FIELD_SUBS_OPZ_STD, 15),
        OptimizePremium(FIELD_SUBS_OPZ_PRM, 15),
        MultiNetworkStandard(FIELD_SUBS_MN_STD, 5),
        MultiNetworkPremium(FIELD_SUBS_MN_PRM, 15);

        private final String subPlan;
        private final int nbiCounts;

        public int getNbiCounts() {
            return nbiCounts;
        }

        private SubscriptionPlan(String subPlan, int nbiCounts) {
            this.subPlan = subPlan;
            this.nbiCounts = nbiCounts;
        }

        /**
         * Scans the plans in declaration order, and an unknown or null name yields 0 rather than
         * an exception. For example, "operate-premium" matches OperatePremium and returns 15.
         */
        public static int getBaseNbiCounts(String subPlan) {
            for (SubscriptionPlan aSubPlan : SubscriptionPlan.values()) {
                if (aSubPlan.getSubPlan().equalsIgnoreCase(subPlan)) {
                    return aSubPlan.getNbiCounts();
                }
            }
            return 0;
        }

        /*
         * get nbi counts for all subscription plan
         */
        public static Map<String, Integer> getBaseNbiCountList() {
            // LinkedHashMap keeps declaration order, from Manage-Standard mapped to 0 through
            // Multi-Network-Premium mapped to 15; a new map is built on every call.
            Map<String, Integer> baseNbiCounts = new LinkedHashMap<>();
            for (SubscriptionPlan subPlan : SubscriptionPlan.values()) {
                baseNbiCounts.put(subPlan.getSubPlan(), subPlan.getNbiCounts());
            }
            return baseNbiCounts;
        }

        public String getSubPlan() {
            return subPlan;
        }

        /**
         * Gives the display name rather than the constant name, for example "Manage-Premium".
         */
        @Override
        public String toString() {
            return subPlan;
        }
    }

    public Map<String, List<String>> getPlanFADList() {
        return planFADList;
    }

    /**
     * Stores the caller's map reference itself, so later changes made by the caller show through
     * the getter.
     */
    public void setPlanFADList(Map<String, List<String>> planFADList) {
        this.planFADList = planFADList;
    }

}
