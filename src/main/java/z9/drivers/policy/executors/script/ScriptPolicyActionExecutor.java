/*
 * Runs an external command line from a script policy action and exposes the triggering event's
 * data to it as environment variables. executePolicyAction rejects a blank command, builds the
 * environment, resolves the optional working directory and hands everything to
 * Processes.executeProcess. The environment is built by recursively flattening the event's
 * intermediate form, then adding its presentation properties. Every key carries the "Z9_" prefix
 * and is upper-cased at the end.
 */
package z9.drivers.policy.executors.script;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.Logger;

import z9.config.PolicyDriverConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.policy.PolicyActionContext;
import z9.drivers.policy.PolicyActionExecutor;
import z9.meta.ObjectModel;
import z9.meta.SerializedFormat;
import z9.meta.intermediate.ObjContent;
import z9.obfuscation.Obfuscate;
import z9.om.evt.Evt;
import z9.om.policy.Policy;
import z9.om.policy.ScriptPolicyAction;
import z9.presentation.DateStringFormat;
import z9.presentation.EvtCodeStringFormat;
import z9.presentation.StringFormatter;
import z9.presentation.csv.EvtCSVExportFormat;
import z9.util.NullSafe;
import z9.util.Processes;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class ScriptPolicyActionExecutor implements PolicyActionExecutor<ScriptPolicyAction>{
	private static final Logger logger=UnobfuscatedLoggerFactory.getLogger(ScriptPolicyActionExecutor.class,"z9.drivers.policy.executors.script","ScriptPolicyActionExecutor");

	/**
	 * Set in init; buildEnv reads the object model, formatter settings and the Fahrenheit default
	 * from it.
	 */
	private Z9DaemonGlobals daemonGlobals;
	
	@Override public void init(@NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade, @NonNull PolicyDriverConfig policyDriverConfig, @NonNull ThreadGroup threadGroup) {
		this.daemonGlobals=daemonGlobals;	
	}
	@Override public void start() {}
	@Override public void stop() {}

	@Override public void executePolicyAction(Policy policy, PolicyActionContext context, ScriptPolicyAction action, SessionHolder sessionHolder, String logPrefix) throws Exception {
		String commandLine=action.getCommandLine();
		if(NullSafe.isNullOrBlank(commandLine)) throw new Exception("Null or empty command line: "+commandLine);
		String envp[]=buildEnv(context,logPrefix);
		// With no configured working directory, a null dir is passed on.
		File dir=action.getWorkingDir()==null?null:new File(action.getWorkingDir());
		Processes.executeProcess(commandLine, envp, dir, logger, logPrefix+String.format("[%s] ",commandLine));
	}
	
	/**
	 * Builds "Z9_"-prefixed environment variables from the triggering event's
	 * properties and presentation properties.
	 */
	private final String[] buildEnv(PolicyActionContext context,String logPrefix) {
		ObjectModel objectModel = daemonGlobals.dbMgr.getObjectModel();
		final String prefix="Z9_";
		Evt evt=context.triggeringSource==null?null:context.triggeringSource.evt;
		if(evt==null) {
			logger.info(logPrefix+"No triggering event, not setting any environment properties");
			// An event-less trigger still runs the command, just with an empty variable array.
			return new String[0];
		}
		Map<String,String> envProperties=new HashMap<String,String>();
		ObjContent intermediateEvt=(ObjContent)objectModel.toIntermediate(evt);
		objContentToProperties(intermediateEvt,prefix,envProperties);
		StringFormatter stringFormatter=StringFormatter.INSTANCE(daemonGlobals);
		// Presentation values overwrite raw values with the same key, but keys are matched before
		// upper-casing, so two keys that differ only in case both end up as variables with the
		// same name.
		for(Map.Entry<String,String> e:EvtCSVExportFormat.getPresentationProperties(evt,stringFormatter,daemonGlobals.daemonConfig.getNodeConfig().isDefaultFahrenheit(),DateStringFormat.DATE_TIME_TO_SEC_TZ,EvtCodeStringFormat.STANDARD).entrySet()) {
			envProperties.put(prefix+e.getKey(),e.getValue());
		}
		// Order follows HashMap iteration and is not stable between runs.
		String envp[]=new String[envProperties.size()];
		int i=0;
		for(Map.Entry<String,String> e:envProperties.entrySet()) {
			// For example, the entry Z9_foo with value bar becomes "Z9_FOO=bar".
			String s=String.format("%s=%s",e.getKey().toUpperCase(),e.getValue());
			if(logger.isTraceEnabled()) logger.trace(logPrefix+s);//unobfuscated logger
			envp[i++]=s;
		}
		return envp;
	}
	/**
	 * A nested object property named door with a child name is flattened to Z9_door_name. Null
	 * values are skipped. Values that are neither built-in nor exactly ObjContent, including
	 * subclasses, are dropped.
	 */
	private static void objContentToProperties(ObjContent objContent, String prefix, Map<String,String> envProperties) {
		for(Map.Entry<String,Object> e:objContent.properties.entrySet()) {
			Object value=e.getValue();
			if(value==null) continue;
			if(ObjectModel.isBuiltIn(value.getClass(),true)) {
				envProperties.put(prefix+e.getKey(),ObjectModel.builtInToAttributeString(value,SerializedFormat.ENVIRONMENT_VARIABLE));
			} else if(value.getClass()==ObjContent.class) {
				objContentToProperties((ObjContent)value,prefix+e.getKey()+"_",envProperties);
			}
		}
	}
}
