package com.nokia.wsc.license;

import com.nokia.wsc.license.enums.Role;
import com.nokia.wsc.license.util.BuildId;
import com.nokia.wsc.license.util.NspVersion;
import com.nokia.wsc.license.util.SystemUtil;

import jakarta.inject.Named;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the parsed license set and the values derived from it, guarded by a fair read/write lock.
 */
@Named("LicenseRegistry")
public class  LicenseRegistry {
    private static final Logger logger = LoggerFactory.getLogger(LicenseRegistry.class.getName());

    /**
     * @uml.property  name="customerName"
     */
    private String customerName = "";
    /**
     * @uml.property  name="licensedSystemIds"
     */
    private String licensedSystemIds;
    /**
     * @uml.property  name="licenseCreationDate"
     */
    private String licenseCreationDate;
    private String release;
    private String build;
    private String patch;
    private int operatingSystem;
    private int releases = 0;
    /**
     * @uml.property  name="licenseKeyType"
     * @uml.associationEnd
     */
    private NSPLicenseType licenseKeyType;
    private long licenseValidationPeriod = 0;


    /**
     * Fair lock: waiting threads get the lock roughly in arrival order, so a pending replace is
     * not starved by readers.
     */
    private ReentrantReadWriteLock registryLock = new ReentrantReadWriteLock(true);

    /**
     * List of all raw licenses
     *
     * @uml.property name="rawLicenses"
     */
    private List<LicenseInfoInterface> rawLicenses = Collections.emptyList();

    /**
     * the set of role that are specified by the set of the licenses installed
     *
     * @uml.property name="licensedRoles"
     */
    private Set<Role> licensedRoles = Collections.emptySet();

    /**
     * Is HA allowed by at least one license installed?
     *
     * @uml.property name="HA flag"
     */
    private boolean allowHA = false;

    /**
     * Is GEO allowed by at least one license installed?
     *
     * @uml.property name="GEO flag"
     */
    private boolean allowGEO = false;

    /**
     * Is WSNOC Role? Does WSNOC module installed?
     *
     * @uml.property name="wsnocRole flag"
     */
    private boolean wsnocRole = false;

    /**
     * map of the feature sets associated with each role (i.e. each license installed)
     *
     * @uml.property name="featureSets"
     */
    private Map<Role, Map<String, String>> featureSets = Collections.emptyMap();

    /**
     * Global scaling params
     *
     * @uml.property name="scalingParams"
     */
    private Map<String, String> scalingParams = Collections.emptyMap();

    private Map<String, LicenseInfoInterface> licenseMap = Collections.emptyMap();

    public LicenseRegistry() {
    }


    /**
     * Null is treated as an empty list, which clears every derived map and flag.
     */
    public void replace(List<LicenseInfoInterface> licenses) {
        enterForWrite();
        try {
            doReplace(null == licenses ? Collections.emptyList() : licenses);
        } finally {
            leaveAfterWrite();
        }
    }

    /**
     * Returns the stored list without taking the read lock.
     */
    public List<LicenseInfoInterface> getLicenseList() {
        return rawLicenses;
    }

    /**
     * Returned without the lock and not wrapped, so a caller that changes it changes the
     * registry's own map; when no licenses are loaded it is an immutable empty map.
     */
    public Map<String, LicenseInfoInterface> getValidLicenses() {
        return licenseMap;
    }


    public boolean hasLicenses() {
        return access(() -> !rawLicenses.isEmpty());
    }

    public boolean isHAAllowed() {
        return access(() -> allowHA);
    }


    public boolean isGEOAllowed() {
        return access(() -> allowGEO);
    }

    public Map<Role, Map<String, String>> getFeatureSets() {
        return access(() -> featureSets);
    }

    public Map<String, String> getScalingParams() {
        return access(() -> scalingParams);
    }


    /**
     * The actual (thread-independent) Replacement routine (for Replacing all license parameters from a (big) list of license files)
     *
     * @param licenses the list of license files (can be empty)
     */
    protected void doReplace(List<LicenseInfoInterface> licenses) {
        // store the new data
        rawLicenses = licenses;

        // update the set of roles that are specified by the set of the licenses installed
        licensedRoles = new HashSet<>();

        // update the allowHA flag (is HA allowed by at least one license installed?)
        allowHA = false;

        // update the allowGEO flag (is GEO allowed by at least one license installed?)
        allowGEO = false;

        // update the set of roles that are specified by the set of the licenses installed
        for (LicenseInfoInterface license : licenses) {
            licensedRoles.add(license.getProductType());
            if (license.isHAAllowed()) {
                allowHA = true;
            }
            if (license.isGEOAllowed()) {
                allowGEO = true;
            }
        }
        // Feature sets and scaling params are keyed per license; a later license with the same key
        // overwrites an earlier one.
        populateFeatureSets(licenses);

        populateScalingParams(licenses);

        // compute the global variables from the last of the licenses
        if (!licenses.isEmpty())
            populateGlobalVariables(licenses.get(licenses.size() - 1));

    }

    /**
     * Also rebuilds licenseMap, keyed by role name with dashes removed, for example "a-b" becomes
     * "ab".
     */
    protected void populateScalingParams(List<LicenseInfoInterface> licenses) {
        if (licenses.isEmpty()) {
            scalingParams = Collections.emptyMap();
            licenseMap = Collections.emptyMap();
        } else {
            scalingParams = new LinkedHashMap<>();
            licenseMap = new LinkedHashMap<>();
            for (LicenseInfoInterface license : licenses) {
                scalingParams.put(
                        license.getScalingParamName(),
                        license.getScalingParamValue());
                licenseMap.put( license.getProductType().getRole().replace("-",""), license);
            }
        }
    }

    protected void populateFeatureSets(List<LicenseInfoInterface> licenses) {
        if (licenses.isEmpty()) {
            featureSets = Collections.emptyMap();
        } else {
            featureSets = new LinkedHashMap<>();
            for (LicenseInfoInterface license : licenses)
                featureSets.put(license.getProductType(), license.getFeatureSet());
        }
    }

    /**
     * Runs the supplier under the read lock so it never sees a replace half done.
     */
    protected <T> T access(Supplier<T> accessor) {
        enterForRead();
        try {
            return accessor.get();
        } finally {
            leaveAfterRead();
        }
    }

    protected void enterForRead() {
        registryLock.readLock().lock();
    }

    protected void leaveAfterRead() {
        registryLock.readLock().unlock();
    }

    protected void enterForWrite() {
        registryLock.writeLock().lock();
    }

    protected void leaveAfterWrite() {
        registryLock.writeLock().unlock();
    }

    /**
     * Computes the global variables from one license object
     * <p>
     * Each license object should contain the same values for global attributes
     *
     * @param license
     */
    protected void populateGlobalVariables(LicenseInfoInterface license) {

        iPopulateStaticInformation(license.getCustomer());
        iPopulateLicensedSystemIds(license);
        licenseCreationDate = license.getTimestamp();
        licenseKeyType = license.getKeyType();
        licenseValidationPeriod = license.getExpirationDateEpochMillis();
    }

    private void iPopulateLicensedSystemIds(LicenseInfoInterface license) {
        if (null != license) {
            StringBuilder idsb = new StringBuilder();
            LinkedList<String> ids = license.getIdentities();
            for (String id : ids) {
                idsb.append(id);
                idsb.append(" ");
            }
            // Identities are joined with single spaces, for example ["a","b"] gives "a b".
            licensedSystemIds = idsb.toString().trim();
        }
    }

    private void iPopulateStaticInformation(String aInCustomerName) {
        this.customerName = aInCustomerName;
        this.release = BuildId.getVersion();
        this.build = BuildId.getBuildNumber();
        this.patch = NspVersion.getSystemPatchLevel();

        // operatingSystem is set only on Linux; elsewhere it keeps its previous value, 0 at first.
        if (SystemUtil.isSystemLinux())
            this.operatingSystem = NSPLicenseOS.Linux.getValue();
    }

    /**
     * Returns the set of the roles that are specified by the set of the licenses installed
     *
     * @return the licensedRoles (guaranteed non-null set)
     * @uml.property name="licensedRoles"
     */
    public Set<Role> getLicensedRoles() {
        // Returned without the read lock; a fresh set is made on each replace, never updated in
        // place.
        return licensedRoles;
    }
}
