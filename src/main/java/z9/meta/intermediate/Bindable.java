package z9.meta.intermediate;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.Obfuscate;

/**
 * A result which is either already bound, or is produced by a BindTask once
 * references are resolved. Additional BindTasks are run before the result is
 * returned.
 * 
 */
@Obfuscate
public class Bindable {

	/**
	 * Exactly one of preBoundResult and bindTaskForResult is meaningful; bindAndGetResult prefers
	 * the task whenever it is non-null.
	 */
	public final Object preBoundResult;
	public final BindTask bindTaskForResult;
	public final List<BindTask> bindTasks = new ArrayList<BindTask>();

	/**
	 * @param preBoundResult
	 */
	public Bindable(Object preBoundResult) {
		this.preBoundResult = preBoundResult;
		this.bindTaskForResult = null;
	}

	/**
	 * @param preBoundResult
	 * @param bindTasks
	 */
	public Bindable(Object preBoundResult, List<BindTask> bindTasks) {
		this.preBoundResult = preBoundResult;
		this.bindTaskForResult = null;
		// Copies the caller's list, so later edits to it do not affect this instance; a null list
		// throws here.
		this.bindTasks.addAll(bindTasks);
	}

	/**
	 * @param bindTaskForResult
	 */
	public Bindable(BindTask bindTaskForResult) {
		this.preBoundResult = null;
		this.bindTaskForResult = bindTaskForResult;
	}

	/**
	 * @param resolver
	 */
	public Object bindAndGetResult(ObjRefResolver resolver)
			throws UnresolvableObjRefException {
		// Side tasks run first and their return values are discarded; the first failure aborts
		// before the result task runs.
		for (BindTask bindTask : this.bindTasks) {
			bindTask.bind(resolver);
		}
		if (this.bindTaskForResult != null) {
			return this.bindTaskForResult.bind(resolver);
		} else {
			return this.preBoundResult;
		}
	}

	/**
	 * Shared instance whose result is null, but its bindTasks list is mutable and shared by every
	 * user.
	 */
	public static final Bindable NULL = new Bindable((Object) null);

}
