package com.nokia.wsc.license;

import com.nokia.wsc.license.enums.Role;
import com.nokia.wsc.license.ruler.RuleExecuterManager;
import com.nokia.wsc.license.sec.NspLicenseFileParser;
import com.nokia.wsc.license.util.LicenseFileRetriever;
import com.nokia.wsc.license.util.LicenseUtility;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.io.File;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Implements the "business logic" that should be executed by the (testable) business-logic.
 *
 *  <p>
 * License Files are being handled separately. A new license file
 * may be dropped in the license directory without the need to stop the server. Moreover it may be removed.
 * A background worker will monitor changes in the license files. If it is identified
 * to be inconsistent with the configured parameters then it will not be installed.
 *
 */

@Named("LicenseRetriever")
public class LicenseRetriever{

    @Inject
    LicenseRegistry licenseRegistry;
    RuleExecuterManager ruleExecuter;
    LicenseFileParserPlugin licenseFileParser;
    LicenseFileRetriever licenseFileRetriever;
    public LicenseFileParserPlugin getLicenseFileParser() {
        return licenseFileParser;
    }

    String majorNSPReleaseNumber = "";


    public LicenseRetriever() {
        ruleExecuter = createRuleExecuterManager();
        licenseFileRetriever = createLicenseFileRetriever();
        licenseFileParser = createLicenseFileParserPlugin();
    }


    public void setNSPReleaseNumber(String nspReleaseNumber) {
        this.majorNSPReleaseNumber = nspReleaseNumber;
    }

    public LicenseFileRetriever getLicenseFileRetriever() {
        return licenseFileRetriever;
    }
    protected RuleExecuterManager createRuleExecuterManager() {
        return new RuleExecuterManager();
    }
    protected LicenseFileRetriever createLicenseFileRetriever() {
        return new LicenseFileRetriever();
    }
    protected LicenseFileParserPlugin createLicenseFileParserPlugin() {
        return new NspLicenseFileParser();
    }
    /**
     * Parses every license file and swaps the whole registry content in one write-locked step.
     */
    public void retrieveLicenses() {
        this.licenseRegistry.replace( this.getValidLicenses().collect(Collectors.toList()));
    }
    public void replaceLicenses(List<LicenseInfoInterface> licenses) {
        this.licenseRegistry.replace( licenses );
    }

    /**
     * Files that fail to parse give an empty Optional and are dropped, so the stream holds only
     * parsed licenses.
     */
    public   Stream<LicenseInfoInterface> getValidLicenses() {
        return this.licenseFileRetriever.getLicenseFiles().map( this::parseLicense )
                .flatMap( o -> o.isPresent()? Stream.of(o.get())
                        : Stream.empty() );
    }

    protected Optional<LicenseInfoInterface> parseLicense(File licenseFile) {
        // The major release number is passed to the parser on every call; it stays "" until
        // setNSPReleaseNumber runs.
        return Optional.ofNullable(this.licenseFileParser.parseLicenseFile(licenseFile, this.majorNSPReleaseNumber ) );
    }

    /**
     * Same pipeline as getValidLicenses.
     */
    public Stream<LicenseInfoInterface>  getAllLicenses() {
        return this.licenseFileRetriever.getLicenseFiles().map(this::parseLicense)
                .flatMap( o -> o.isPresent()? Stream.of( o.get() )
                        : Stream.empty() ) ;
    }

    public RuleExecuterManager getRuleExecuter() {
        return ruleExecuter;
    }

    public void setRuleExecuter( RuleExecuterManager ruleExecuterManager ) {
        this.ruleExecuter = ruleExecuterManager;
    }

    /**
     * Removes the licenses corresponding to the role based on the specified file-name.
     * @param licenseName The file-name/license name
     */
    public void removeLicenses( String licenseName ) {
        Role roleFromFileName = LicenseUtility.getRoleFromFileName( licenseName );

        // The registry is replaced by the licenses of the other roles, so its map, roles, flags,
        // feature sets and scaling params all drop the removed role.
        if( roleFromFileName != null )
            licenseRegistry.replace( licenseRegistry.getLicenseList().stream()
                    .filter( license -> license.getProductType() != roleFromFileName ).collect(Collectors.toList()) );
    }
}
