/*
 * Runs a console demonstration of the license validator. It builds a Spring context from
 * spring-descriptor.xml, takes the DefaultLicenseValidator bean, and calls its license, feature
 * and attribute queries with a fixed release, system id and HA flag, printing each result. It then
 * passes the validator and those values to checkForValidLicense, which polls every role and never
 * returns, so main ends only if an exception is thrown first.
 */
package com.nokia.wsc.license;

import com.nokia.umc.license.common.LicenseStatusResponse;
import com.nokia.umc.license.common.LicenseValidator;
import com.nokia.wsc.license.enums.LicenseFeature;
import com.nokia.wsc.license.enums.Role;
import com.nokia.wsc.license.sec.LicenseAttributes;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class LicenseManagerDemo {
    private static final Logger logger = LoggerFactory.getLogger(LicenseManagerDemo.class.getName());

    public static void main(String[] args) {

        try {
            logger.debug("Getting the application context ");
            ApplicationContext context =
                    new ClassPathXmlApplicationContext("spring-descriptor.xml");
            System.out.println("Running main");
            String releaseNumber = "24.12";
            // The bean is looked up by name and cast, so a missing bean or a bean of another type
            // throws and goes to the catch block below.
            LicenseValidator licValidator = (LicenseValidator) context.getBean("DefaultLicenseValidator");

            licValidator.getAllLicenseInfo();

            logger.info("Validating the License ");

            String systemId = "e0000001-0001-0001-0002-000000000001";
            Boolean haInstalled = true;

            // This overload takes a fifth argument, a directory path, unlike the four-argument
            // call used by the polling loop.
            LicenseStatusResponse responseStatus = licValidator.validateLicenseInfo(Role.WS, releaseNumber, haInstalled, systemId, "/nfmt/app/common/license");
            LicenseFeature licenseFeature =  LicenseFeature.KNOWLEDGE_SHARE  ;
            licValidator.getFeature(Role.WSRC,licenseFeature);
            // Overwrites the status from validateLicenseInfo above, so the status logged and
            // printed next is the result of this feature check.
            responseStatus = licValidator.validateLicenseFeature(Role.WSP,LicenseFeature.WSP_ALIEN_FEASIBILITY_ANALYSIS,releaseNumber,false,null);

            if (logger.isDebugEnabled()) {
                logger.debug("License Status {}", responseStatus.name());
            }

            System.out.println("License Status {}" + responseStatus.name());
            List<LicenseAttributes> licenseAttList = licValidator.getAllLicenseAttributes();

            logger.debug("License Attribute list is {}", licenseAttList);
            System.out.println("licenseAttList" + licenseAttList);

            logger.debug("Getting the particular License {}", licValidator.getLicenseAttributes(Role.WSS));
            System.out.println("Getting the particular License {}" + licValidator.getLicenseAttributes(Role.WSS));
            // Blocks this thread for good, and any exception raised inside it still reaches the
            // catch below.
            checkForValidLicense(licValidator, releaseNumber, haInstalled, systemId);

        } catch (Exception e) {
            // A failure in any step above, including the context load, the bean lookup or a
            // validator call, is logged at info level, and main then returns.
            logger.info("Error in processing the info {}", e);
        }

    }

    private static void checkForValidLicense(LicenseValidator licValidator, String releaseNumber, Boolean haInstalled, String systemId) {


        while (true) {

            // Role.values() returns a new array on each pass, so each sweep covers every constant
            // of the enum in declaration order.
            List<Role> roleList = Arrays.asList(Role.values());

            for (Role role : roleList) {

                LicenseStatusResponse responseStatus = licValidator.validateLicenseInfo(role, releaseNumber, haInstalled, systemId);

                System.out.println("Role = " + role.getRole() + "Valid=  " + responseStatus);

            }

            System.out.println("-----------------------------------------------------------------------");
            try {
                // Waits 5000 ms between sweeps. An interrupt is printed, and the loop then goes on
                // with the next sweep.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

}
