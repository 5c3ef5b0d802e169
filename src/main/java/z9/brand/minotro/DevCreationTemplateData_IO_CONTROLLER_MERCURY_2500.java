/*
 * Builds one Mercury 2500-series controller record from a template, with two serial com ports, and
 * returns it in a result list. The nested Factory makes the params and the instance. generateData
 * takes the model from the template type and applies the template params. It then fills in an
 * unset port, encryption, name, time zone and daylight-saving flag, and rejects the request when
 * the connection direction lacks its required MAC or network address. A null session is accepted;
 * naming then uses the plain controller title and the uniqueness check is skipped.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTimeZone;

import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.drivers.mercury.om.MercuryScpControllerDevModConfig;
import z9.drivers.mercury.om.MercuryScpEncryptionType;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.Dev;
import z9.om.dev.DevComPort;
import z9.om.dev.DevMod;
import z9.om.dev.types.Controller;
import z9.presentation.Messages;
import z9.util.NullSafe;
import z9.webserver.BadRequestException;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_IO_CONTROLLER_MERCURY_2500 extends DevCreationTemplateData {

    private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_IO_CONTROLLER_MERCURY_2500.class);

    public static class Factory implements DevCreationTemplateDataFactory {
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type) {
            DevCreationTemplateParams result = new DevCreationTemplateParams(type);
            return result;
        }

        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
            return new DevCreationTemplateData_IO_CONTROLLER_MERCURY_2500(nodeId, language, devCreationTemplateParams, dataLayouts);
        }
    }

    private final List<DataLayout> dataLayouts;

    public DevCreationTemplateData_IO_CONTROLLER_MERCURY_2500(Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
        super(nodeId, language, devCreationTemplateParams);
        this.dataLayouts = dataLayouts;
    }

    @Override
    public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {
        final List<Object> result = new ArrayList<>();

        DevNamer namer;
        if(session == null) {
            namer = null;
        } else {
            namer = new DevNamer(session);
        }

        // The model comes from the template type, and a type with no model is rejected before any
        // object is built.
        DevMod devMod = devCreationTemplateParams.getType().devMod;

        if(devMod == null) {
            throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.getType());
        }

        Controller c1 = new Controller();
        MercuryScpControllerDevModConfig devModConfig = new MercuryScpControllerDevModConfig();
        c1.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
        // A fresh Mercury config is attached and linked back to the controller before applyTo. It
        // is read again afterwards with a proxy-safe cast. If that gives null, a new config bound
        // to c1 takes its place.
        c1.setDevModConfig(devModConfig);
        c1.getDevModConfig().setDev(c1);
        devCreationTemplateParams.applyTo(c1, session);

        devModConfig = (MercuryScpControllerDevModConfig)ObjectModel.proxySafeCast(c1.getDevModConfig(), MercuryScpControllerDevModConfig.class);
        if(devModConfig == null) {
            devModConfig = new MercuryScpControllerDevModConfig(c1);
            c1.setDevModConfig(devModConfig);
        }

        // Port 3001 and TLS_REQUIRED are defaults only; values already set by the params are kept.
        if(c1.getPort() == null) {
            c1.setPort(3001);
        }
        c1.setEnabled(true);
        c1.setDevMod(devMod);
        if(devModConfig.getEncryptionType() == null) {
            devModConfig.setEncryptionType(MercuryScpEncryptionType.TLS_REQUIRED);
        }

        // This check runs after the params are applied, so the value must already be on the
        // controller: a MAC address when the controller starts the connection, a network address
        // otherwise. A missing value throws BadRequestException.
        if(DbFacade.getDevInitiatesConnection(c1)) {
            if(NullSafe.isNullOrEmpty(c1.getMacAddress())) throw new BadRequestException("MAC Address required for controller-initiated communications");
        } else {
            if(NullSafe.isNullOrEmpty(c1.getAddress())) throw new BadRequestException("Address required for server-initiated communications");
        }

        c1.setPhysicalParent(parentDev);
        c1.setNode(node);
        c1.getControllerConfig().setLanguage(language);
        if(c1.getName() == null) {
            if(namer == null) {
                c1.setName(Messages.getString("DevTitles.controller"));
            } else {
                namer.setSimpleName(c1);
            }
        }
        c1.setAccount(account);
        if(c1.getTimeZone() == null) {
            // An unset time zone is looked up through DbFacade.getTimeZone, with the JVM default
            // zone id as fallback, then mapped to the controller's preferred id.
            c1.setTimeZone(SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(DbFacade.getTimeZone(c1, DateTimeZone.getDefault().getID())));
        }
        if(c1.getIgnoreDaylightSavings() == null) {
            c1.setIgnoreDaylightSavings(false);
        }
        if(session != null) {
            UniqueNameHelper.ensureNameUnique_Dev(c1, session);
        }
        result.add(c1);

        {
            // Two com ports named "1" and "2", both at 38400 baud, are attached to the controller.
            // They are not added to the result list separately.
            DevComPort comPort = new DevComPort(c1, "1");
            comPort.setSpeed(38400);
            c1.getComPorts().add(comPort);
        }
        {
            DevComPort comPort = new DevComPort(c1, "2");
            comPort.setSpeed(38400);
            c1.getComPorts().add(comPort);
        }

        return new DevCreationTemplateDataResult(result);
    }
}
