/*
 * Runs embedded-script policy actions through one engine adapter per script type. init reads the
 * embedded-script config, builds the adapters that are enabled and report themselves available,
 * and stores them with the globals and database facade. executePolicyAction needs init to have run
 * first, since the adapter map is null until then. Each execution resolves the script text, type
 * and licensing account, checks the license, looks up the adapter, and runs the script with a
 * fresh host API built from the policy, action context and session holder. Any failure is logged
 * with the log prefix and rethrown unchanged.
 */
package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.config.EmbeddedScriptConfig;
import z9.config.PolicyDriverConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.policy.PolicyActionContext;
import z9.drivers.policy.PolicyActionExecutor;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.policy.EmbeddedScriptPolicyAction;
import z9.om.policy.EmbeddedScriptType;
import z9.om.policy.Policy;
import z9.om.script.Script;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class EmbeddedScriptPolicyActionExecutor implements PolicyActionExecutor<EmbeddedScriptPolicyAction> {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(EmbeddedScriptPolicyActionExecutor.class,
			"z9.drivers.policy.executors.embeddedscript", "EmbeddedScriptPolicyActionExecutor");

	private Z9DaemonGlobals daemonGlobals;

	private DbFacade dbFacade;

	/**
	 * Holds only adapters that were enabled and reported available, in an EnumMap keyed by script
	 * type.
	 */
	private Map<EmbeddedScriptType, ScriptEngineAdapter> adapters;

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}


	@Override
	public void init(@NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade, @NonNull PolicyDriverConfig config,
			@NonNull ThreadGroup threadGroup) {
		this.daemonGlobals = daemonGlobals;
		this.dbFacade = dbFacade;

		adapters = new EnumMap<>(EmbeddedScriptType.class);

		/*
		 * Per-interpreter enablement. An unset config value (or no embedded-script config at all) selects the
		 * default: Lua and JavaScript enabled, Python disabled.
		 */
		EmbeddedScriptConfig scriptConf = config.getEmbeddedScriptConfig();
		Boolean luaSpec = (scriptConf == null) ? null : scriptConf.getLuaEnabled();
		Boolean jsSpec = (scriptConf == null) ? null : scriptConf.getJsEnabled();
		Boolean pyConfSpec = (scriptConf == null) ? null : scriptConf.getPythonEnabled();

		// An explicit FALSE turns an engine off even though its default is on, while Python needs
		// an explicit TRUE.
		if (isEnabled(luaSpec, true)) {
			register(EmbeddedScriptType.LUA, new LuaScriptEngineAdapter());
		}
		if (isEnabled(jsSpec, true)) {
			register(EmbeddedScriptType.JS, new JsScriptEngineAdapter());
		}
		if (isEnabled(pyConfSpec, false)) {
			registerPythonAdapter();
		} else if (logger.isDebugEnabled()) {
			logger.debug("Python embedded-script engine disabled by config; GraalPy will not be loaded");
		}
	}

	/** Resolves a tri-state config value; an unset value falls back to the given default. */
	private static boolean isEnabled(Boolean spec, boolean conventionalDefault) {
		return (spec == null) ? conventionalDefault : spec.booleanValue();
	}


	/**
	 * Enables the {@link EmbeddedScriptType#PYTHON} interpreter. Constructing {@link PythonScriptEngineAdapter} loads
	 * GraalPy, so this must only be invoked when Python is enabled by config.
	 */
	private void registerPythonAdapter() {
		register(EmbeddedScriptType.PYTHON, new PythonScriptEngineAdapter());
	}

	private void register(@NonNull EmbeddedScriptType type, @NonNull ScriptEngineAdapter adapter) {
		// An unavailable adapter is dropped, so later executions of that type fail with the
		// no-engine error.
		if (adapter.isAvailable()) {
			adapters.put(type, adapter);
			if (logger.isDebugEnabled()) {
				logger.debug("Registered embedded-script engine for type: " + type);
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Embedded-script engine unavailable for type: " + type);
			}
		}
	}

	/** Visible for test. */
	Set<EmbeddedScriptType> registeredScriptTypesForTest() {
		// Returns the map's live key view, not a copy.
		return adapters.keySet();
	}

	@Override
	public void executePolicyAction(Policy policy, PolicyActionContext policyActionContext, EmbeddedScriptPolicyAction action,
			SessionHolder sessionHolder, String logPrefix) throws Exception {
		try {

			String script = action.getScript();
			EmbeddedScriptType scriptType = action.getScriptType();
			Account licensingAccount = null;

			Script scriptRef = action.getScriptRef();
			// A referenced Script row overrides the inline script and type and supplies the
			// licensing account; inline scripts keep a null account.
			if (scriptRef != null) {
				Session session = sessionHolder.getOrOpenSession();
				Script scriptObj = session.get(Script.class, scriptRef.getUnid());
				if (scriptObj == null) {
					throw new Exception("Referenced Script not found: unid=" + scriptRef.getUnid());
				}
				script = scriptObj.getScript();
				scriptType = scriptObj.getScriptType();
				licensingAccount = scriptObj.getAccount();
			}

			if (NullSafe.isNullOrBlank(script)) {
				throw new Exception("Null or empty script");
			}

			// When the multi-account feature is licensed, the per-account SCRIPT check is skipped
			// entirely.
			if (!LicenseFacade.check(Quantifiable.MULTI_ACCOUNT)) {
				if (!LicenseFacade.check(Quantifiable.SCRIPT, licensingAccount)) {
					throw new Exception(logPrefix + "SCRIPT feature is not licensed");
				}
			}

			// EnumMap.get returns null for a null key, so a null script type ends in the no-engine
			// error rather than a NullPointerException.
			ScriptEngineAdapter adapter = adapters.get(scriptType);
			if (adapter == null) {
				throw new Exception("No script engine for: " + scriptType);
			}

			if (logger.isDebugEnabled()) {
				logger.debug(logPrefix + "Script: \n" + script);
			}

			ScriptHostApi api = new ScriptHostApi(logger, daemonGlobals, dbFacade, policy, policyActionContext,
					sessionHolder, logPrefix);
			adapter.execute(script, api, logPrefix);

		} catch (Exception e) {
			// The same exception is rethrown after logging, so the caller still sees the failure.
			logger.error(logPrefix + e, e);
			throw e;
		}
	}
}
