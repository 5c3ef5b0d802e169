package z9.om.ui.prefs;

/**
 * A marker which all Module Prefs classes implement.
 */
public interface ModulePrefs {
	
}
