/*
 * Starts the Spring context from spring-descriptor.xml and makes sure the license manager has
 * licenses loaded. It prints the registry's valid licenses, feature sets and scaling params, then
 * asks the DefaultLicenseValidator whether the WSS role is valid and prints the answer.
 */
package com.nokia.wsc.license;

import com.nokia.umc.license.common.LicenseValidator;
import com.nokia.umc.license.common.UmcLicenseManager;
import com.nokia.wsc.license.enums.Role;

import java.sql.Connection;
import java.sql.SQLException;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class LicenseManagermain {
    public static void main(String args[])
    {
        ApplicationContext context = new ClassPathXmlApplicationContext("spring-descriptor.xml");
        System.err.println("APPLICATION CONTEXT INITIALIZED \n");
        // This value is read before the loadLicenses call below, so it shows the state from before
        // any loading.
        System.out.println(context.getBean(UmcLicenseManager.class).isLicensesPresent());
         UmcLicenseManager umcLicenseManager = context.getBean(UmcLicenseManager.class);
         // Licenses are loaded only when isLicensesPresent reports none, so licenses already
         // present are kept as they are.
         if(!umcLicenseManager.isLicensesPresent())
         {
             umcLicenseManager.loadLicenses();
         }
        LicenseManager licenseManager = context.getBean(LicenseManager.class);
        // The registry keys this map by each license's role name with hyphens removed, and it is
        // empty when no licenses are loaded.
        System.out.println(licenseManager.getLicenseRegistry().getValidLicenses());
        System.out.println(licenseManager.getLicenseRegistry().getFeatureSets());
        System.out.println(licenseManager.getLicenseRegistry().getScalingParams());
        LicenseValidator licValidator = (LicenseValidator) context.getBean("DefaultLicenseValidator");
        Connection conn = null;


        try
        {
            // conn is still null at this call. Any exception is dropped by the empty catch, and
            // then nothing is printed.
            boolean valid = licValidator.isValidLicense(Role.WSS,
                    conn );

            System.out.println("Valid??  " + valid);

        }
        catch (Exception e){

        }

        finally {
            // conn is never assigned after its null start, so this close branch is not taken.
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }


    }
}
