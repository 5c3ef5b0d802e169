package z9.db.commondata;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.Cred;
import z9.om.cred.CredCommandBehavior;
import z9.om.cred.CredPresentation;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.actions.DoorModeDevActionParams;
import z9.om.dev.types.DoorModeType;
import z9.om.evt.EvtCode;
import z9.om.policy.DevActionPolicyAction;
import z9.om.policy.DevAspectStatePolicyCondition;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.Policy;
import z9.om.policy.PolicyTemplateType;
import z9.om.policy.expression.DevExpression;
import z9.om.policy.expression.DevExpressionType;
import z9.presentation.Messages;
import z9.util.NullSafe;

/**
 * Factory of ready-made policies for command credentials. Every method builds a new, enabled
 * Policy that the given credential owns, and names it from a localized pattern filled with the
 * credential name.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class CommonPolicies 
    {
    /// Logger
    private static final Logger logger = LogManager.getLogger(CommonPolicies.class);

    /**
     * Sets a door to Emergency Static State Unlocked when a command credential is granted
     *
     * @param commandCred - Command credential
     * @param credPresentation - presentation used to look up the command behavior
     * @return Policy
     */
    @NonNull
    public static final Policy COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED( @NonNull final Cred commandCred, @NonNull final CredPresentation credPresentation )
        {
        // The behavior for this presentation is read straight away without a null check, so
        // getCommandBehavior must not return null here.
        final CredCommandBehavior commandBehavior = commandCred.getCommandBehavior( credPresentation );
        // A credential that is not command-only is only logged. The policy is still built and
        // returned, so callers cannot count on this method to refuse such credentials.
        if ( NullSafe.equals( commandBehavior.getCommandOnly(), true ) == false ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly() );
        }        
        // A missing name is also only logged. If the message pattern uses %s, String.format prints
        // the word "null" in the policy name rather than failing.
        if ( commandCred.getName() == null ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED: commandCred.getName() == null" );        	
        }
        final Policy policy = new Policy();

        // The template type ties this policy to its generator, and the localized name key below
        // uses the same constant name. Keep the two in step when adding a method.
        policy.setEnabled( true );
        policy.setTemplateType( PolicyTemplateType.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED );
        policy.setOwnerCred( commandCred );
        policy.setName(
            String.format(
                Messages.getString( "CommonPolicies.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED.name" ),
                commandCred.getName() ) );

        // only execute the 'to' door mode if the door was not already in the desired state
        final DevAspectStatePolicyCondition condition = new DevAspectStatePolicyCondition();
        // EVT_TRIGGER makes the condition check the device that raised the triggering event, not a
        // fixed device.
        condition.setDevExpression( new DevExpression( DevExpressionType.EVT_TRIGGER ) );
        // Inverting the restriction makes the condition pass only when the door is in any mode
        // other than the one listed. A grant therefore does nothing if the door is already
        // emergency unlocked.
        condition.getDoorModeTypeRestriction().setInvert( true );
        condition.getDoorModeTypeRestriction().getDoorModeTypes().add( DoorModeType.EMERGENCY_STATIC_STATE_UNLOCKED );
        policy.getConditions().add( condition );

        // trigger on command credential granted
        final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
        // The trigger goes through the shared helper before it joins the policy, so every command
        // trigger in this class is handled the same way.
        ignoreOfflineBehavior(startTrigger);

        policy.getStartTriggers().add( startTrigger );

        // The restrictions are filled through the sets that the trigger's getters return. Both the
        // event code and the credential must be set, or the trigger would also fire for other
        // codes or credentials.
        final Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
        evtCodes.add( EvtCode.COMMAND_GRANTED );

        final Set<Cred> creds = startTrigger.getEvtRestriction().getGeneralCredRestriction().getSpecificCredRestriction().getCreds();
        // Only this credential's grants start the policy. The reset policy uses the same
        // credential and the same COMMAND_GRANTED code, so both policies can see the same grant.
        creds.add( commandCred );

        // The action also targets the triggering device, so the door that saw the grant is the
        // door whose mode changes.
        final DevActionPolicyAction action =
            new DevActionPolicyAction(
                new DevExpression( DevExpressionType.EVT_TRIGGER ),
                DevActionType.DOOR_MODE_CHANGE,
                new DoorModeDevActionParams( CommonDoorModes.EMERGENCY_STATIC_STATE_UNLOCKED() ) );

        policy.getActions().add( action );   
        
        return policy;
        }
    
    /**
     * Door mode reset change policy
     *
     * @param commandCred
     * @param credPresentation
     * @return Policy
     */
    @NonNull
    public static final Policy COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED_RESET( @NonNull final Cred commandCred, @NonNull final CredPresentation credPresentation )
        {
        // Same precondition as the other factories: the behavior for this presentation must be
        // non-null. A command-only mismatch or a null name below is logged but does not stop the
        // build.
        final CredCommandBehavior commandBehavior = commandCred.getCommandBehavior( credPresentation );
        if ( NullSafe.equals( commandBehavior.getCommandOnly(), true ) == false ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED_RESET: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly() );
        }        
        if ( commandCred.getName() == null ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED_RESET: commandCred.getName() == null" );        	
        }
        final Policy policy = new Policy();

        policy.setEnabled( true );
        policy.setTemplateType( PolicyTemplateType.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED_RESET );
        policy.setOwnerCred( commandCred );
        policy.setName(
            String.format(
                Messages.getString( "CommonPolicies.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED_RESET.name" ),
                commandCred.getName() ) );

        // only execute the reset if the door is in that state
        final DevAspectStatePolicyCondition condition = new DevAspectStatePolicyCondition();
        // This condition is not inverted, so it is the exact opposite of the set policy's
        // condition. When both policies exist for one credential, a grant either sets the mode or
        // resets it, never both.
        condition.setDevExpression( new DevExpression( DevExpressionType.EVT_TRIGGER ) );
        condition.getDoorModeTypeRestriction().getDoorModeTypes().add( DoorModeType.EMERGENCY_STATIC_STATE_UNLOCKED );
        policy.getConditions().add( condition );

        // trigger on command credential granted
        final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
        ignoreOfflineBehavior(startTrigger);

        policy.getStartTriggers().add( startTrigger );

        final Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
        evtCodes.add( EvtCode.COMMAND_GRANTED );

        final Set<Cred> creds = startTrigger.getEvtRestriction().getGeneralCredRestriction().getSpecificCredRestriction().getCreds();
        creds.add( commandCred );

        // A reset action uses the boolean form of the door mode parameters instead of naming a
        // target mode.
        final DevActionPolicyAction action =
            new DevActionPolicyAction(
                new DevExpression( DevExpressionType.EVT_TRIGGER ),
                DevActionType.DOOR_MODE_CHANGE,
                new DoorModeDevActionParams( true ) );

        policy.getActions().add( action );   
        
        return policy;
        }
    
    /**
     * Sets a door to Static State Unlocked when a command credential is granted
     *
     * @param commandCred - Command credential
     * @param credPresentation - presentation used to look up the command behavior
     * @return Policy
     */
    @NonNull
    public static final Policy COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED( @NonNull final Cred commandCred, @NonNull final CredPresentation credPresentation )
        {
        // Same precondition: the behavior must be non-null. The checks that follow only log.
        final CredCommandBehavior commandBehavior = commandCred.getCommandBehavior( credPresentation );
        if ( NullSafe.equals( commandBehavior.getCommandOnly(), true ) == false ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly() );
        }        
        if ( commandCred.getName() == null ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED: commandCred.getName() == null" );        	
        }
        final Policy policy = new Policy();

        policy.setEnabled( true );
        policy.setTemplateType( PolicyTemplateType.COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED );
        policy.setOwnerCred( commandCred );
        policy.setName(
            String.format(
                Messages.getString( "CommonPolicies.COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED.name" ),
                commandCred.getName() ) );

        // only execute the 'to' door mode if the door was not already in the desired state
        final DevAspectStatePolicyCondition condition = new DevAspectStatePolicyCondition();
        condition.setDevExpression( new DevExpression( DevExpressionType.EVT_TRIGGER ) );
        // Inverted, so the change runs only when the door is not already static unlocked.
        condition.getDoorModeTypeRestriction().setInvert( true );
        condition.getDoorModeTypeRestriction().getDoorModeTypes().add( DoorModeType.STATIC_STATE_UNLOCKED );
        policy.getConditions().add( condition );

        // trigger on command credential granted
        final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
        ignoreOfflineBehavior(startTrigger);

        policy.getStartTriggers().add( startTrigger );

        final Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
        evtCodes.add( EvtCode.COMMAND_GRANTED );

        // Restricting to this one credential keeps the policy from firing on other command
        // credentials' grants.
        final Set<Cred> creds = startTrigger.getEvtRestriction().getGeneralCredRestriction().getSpecificCredRestriction().getCreds();
        creds.add( commandCred );

        final DevActionPolicyAction action =
            new DevActionPolicyAction(
                new DevExpression( DevExpressionType.EVT_TRIGGER ),
                DevActionType.DOOR_MODE_CHANGE,
                new DoorModeDevActionParams( CommonDoorModes.STATIC_STATE_UNLOCKED() ) );

        policy.getActions().add( action );   
        
        return policy;
        }
    
    /**
     * Door mode reset change policy
     *
     * @param commandCred
     * @param credPresentation
     * @return Policy
     */
    @NonNull
    public static final Policy COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED_RESET( @NonNull final Cred commandCred, @NonNull final CredPresentation credPresentation )
        {
        // Same precondition: the behavior must be non-null. The checks that follow only log.
        final CredCommandBehavior commandBehavior = commandCred.getCommandBehavior( credPresentation );
        if ( NullSafe.equals( commandBehavior.getCommandOnly(), true ) == false ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED_RESET: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly() );
        }        
        if ( commandCred.getName() == null ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED_RESET: commandCred.getName() == null" );        	
        }
        final Policy policy = new Policy();

        policy.setEnabled( true );
        policy.setTemplateType( PolicyTemplateType.COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED_RESET );
        policy.setOwnerCred( commandCred );
        policy.setName(
            String.format(
                Messages.getString( "CommonPolicies.COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED_RESET.name" ),
                commandCred.getName() ) );

        // only execute the reset if the door is in that state
        final DevAspectStatePolicyCondition condition = new DevAspectStatePolicyCondition();
        // Not inverted: the reset runs only while the door is static unlocked, which complements
        // the set policy for this mode.
        condition.setDevExpression( new DevExpression( DevExpressionType.EVT_TRIGGER ) );
        condition.getDoorModeTypeRestriction().getDoorModeTypes().add( DoorModeType.STATIC_STATE_UNLOCKED );
        policy.getConditions().add( condition );

        // trigger on command credential granted
        final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
        ignoreOfflineBehavior(startTrigger);

        policy.getStartTriggers().add( startTrigger );

        final Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
        evtCodes.add( EvtCode.COMMAND_GRANTED );

        final Set<Cred> creds = startTrigger.getEvtRestriction().getGeneralCredRestriction().getSpecificCredRestriction().getCreds();
        creds.add( commandCred );

        final DevActionPolicyAction action =
            new DevActionPolicyAction(
                new DevExpression( DevExpressionType.EVT_TRIGGER ),
                DevActionType.DOOR_MODE_CHANGE,
                new DoorModeDevActionParams( true ) );

        policy.getActions().add( action );   
        
        return policy;
        }
    
    /**
     * Sets a door to Emergency Static State Locked when a command credential is granted
     *
     * @param commandCred - Command credential
     * @param credPresentation - presentation used to look up the command behavior
     * @return Policy
     */
    @NonNull
    public static final Policy COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED( @NonNull final Cred commandCred, @NonNull final CredPresentation credPresentation )
        {
        // Same precondition: the behavior must be non-null. The checks that follow only log.
        final CredCommandBehavior commandBehavior = commandCred.getCommandBehavior( credPresentation );
        if ( NullSafe.equals( commandBehavior.getCommandOnly(), true ) == false ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly() );
        }        
        if ( commandCred.getName() == null ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED: commandCred.getName() == null" );        	
        }
        final Policy policy = new Policy();

        policy.setEnabled( true );
        policy.setTemplateType( PolicyTemplateType.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED );
        policy.setOwnerCred( commandCred );
        policy.setName(
            String.format(
                Messages.getString( "CommonPolicies.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED.name" ),
                commandCred.getName() ) );

        // only execute the 'to' door mode if the door was not already in the desired state
        final DevAspectStatePolicyCondition condition = new DevAspectStatePolicyCondition();
        condition.setDevExpression( new DevExpression( DevExpressionType.EVT_TRIGGER ) );
        // Inverted, so a grant has no effect on a door that is already emergency locked.
        condition.getDoorModeTypeRestriction().setInvert( true );
        condition.getDoorModeTypeRestriction().getDoorModeTypes().add( DoorModeType.EMERGENCY_STATIC_STATE_LOCKED );
        policy.getConditions().add( condition );

        // trigger on command credential granted
        final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
        ignoreOfflineBehavior(startTrigger);

        policy.getStartTriggers().add( startTrigger );

        final Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
        evtCodes.add( EvtCode.COMMAND_GRANTED );

        final Set<Cred> creds = startTrigger.getEvtRestriction().getGeneralCredRestriction().getSpecificCredRestriction().getCreds();
        creds.add( commandCred );

        final DevActionPolicyAction action =
            new DevActionPolicyAction(
                new DevExpression( DevExpressionType.EVT_TRIGGER ),
                DevActionType.DOOR_MODE_CHANGE,
                new DoorModeDevActionParams( CommonDoorModes.EMERGENCY_STATIC_STATE_LOCKED() ) );

        policy.getActions().add( action );   
        
        return policy;
        }
    
    /**
     * Door mode reset change policy
     *
     * @param commandCred
     * @param credPresentation
     * @return Policy
     */
    @NonNull
    public static final Policy COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_RESET( @NonNull final Cred commandCred, @NonNull final CredPresentation credPresentation )
        {
        // Same precondition: the behavior must be non-null. The checks that follow only log.
        final CredCommandBehavior commandBehavior = commandCred.getCommandBehavior( credPresentation );
        if ( NullSafe.equals( commandBehavior.getCommandOnly(), true ) == false ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_RESET: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly() );
        }        
        if ( commandCred.getName() == null ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_RESET: commandCred.getName() == null" );        	
        }
        final Policy policy = new Policy();

        policy.setEnabled( true );
        policy.setTemplateType( PolicyTemplateType.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_RESET );
        policy.setOwnerCred( commandCred );
        policy.setName(
            String.format(
                Messages.getString( "CommonPolicies.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_RESET.name" ),
                commandCred.getName() ) );

        // only execute the reset if the door is in that state
        final DevAspectStatePolicyCondition condition = new DevAspectStatePolicyCondition();
        // Not inverted: the reset fires only from the emergency locked mode.
        condition.setDevExpression( new DevExpression( DevExpressionType.EVT_TRIGGER ) );
        condition.getDoorModeTypeRestriction().getDoorModeTypes().add( DoorModeType.EMERGENCY_STATIC_STATE_LOCKED );
        policy.getConditions().add( condition );

        // trigger on command credential granted
        final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
        ignoreOfflineBehavior(startTrigger);

        policy.getStartTriggers().add( startTrigger );

        final Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
        evtCodes.add( EvtCode.COMMAND_GRANTED );

        final Set<Cred> creds = startTrigger.getEvtRestriction().getGeneralCredRestriction().getSpecificCredRestriction().getCreds();
        creds.add( commandCred );

        final DevActionPolicyAction action =
            new DevActionPolicyAction(
                new DevExpression( DevExpressionType.EVT_TRIGGER ),
                DevActionType.DOOR_MODE_CHANGE,
                new DoorModeDevActionParams( true ) );

        policy.getActions().add( action );   
        
        return policy;
        }
    
    /**
     * Network join command policy
     *
     * @param commandCred
     * @param credPresentation
     * @return Policy
     */
    @NonNull
    public static final Policy COMMAND_CRED_NETWORK_JOIN( @NonNull final Cred commandCred, @NonNull final CredPresentation credPresentation )
        {
        // The presentation is used only for the command-only check. The policy returned has no
        // conditions, triggers or actions of its own, only its type, owner, name and enabled flag.
        final CredCommandBehavior commandBehavior = commandCred.getCommandBehavior( credPresentation );
        if ( NullSafe.equals( commandBehavior.getCommandOnly(), true ) == false ) {
			logger.warn( "COMMAND_CRED_NETWORK_JOIN: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly() );
        }        
        if ( commandCred.getName() == null ) {
			logger.warn( "COMMAND_CRED_NETWORK_JOIN: commandCred.getName() == null" );        	
        }
        final Policy policy = new Policy();

        policy.setEnabled( true );
        policy.setTemplateType( PolicyTemplateType.COMMAND_CRED_NETWORK_JOIN );
        policy.setOwnerCred( commandCred );
        policy.setName(
            String.format(
                Messages.getString( "CommonPolicies.COMMAND_CRED_NETWORK_JOIN.name" ),
                commandCred.getName() ) );

        return policy;
        }
    
    /**
     * Test command policy
     *
     * @param commandCred
     * @param credPresentation
     * @return Policy
     */
    @NonNull
    public static final Policy COMMAND_CRED_TEST( @NonNull final Cred commandCred, @NonNull final CredPresentation credPresentation )
        {
        // Like the network join policy, this one carries only its type, owner, name and enabled
        // flag. It has no trigger or action.
        final CredCommandBehavior commandBehavior = commandCred.getCommandBehavior( credPresentation );
        if ( NullSafe.equals( commandBehavior.getCommandOnly(), true ) == false ) {
			logger.warn( "COMMAND_CRED_TEST: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly() );
        }        
        if ( commandCred.getName() == null ) {
			logger.warn( "COMMAND_CRED_TEST: commandCred.getName() == null" );        	
        }
        final Policy policy = new Policy();

        policy.setEnabled( true );
        policy.setTemplateType( PolicyTemplateType.COMMAND_CRED_TEST );
        policy.setOwnerCred( commandCred );
        policy.setName(
            String.format(
                Messages.getString( "CommonPolicies.COMMAND_CRED_TEST.name" ),
                commandCred.getName() ) );

        return policy;
        }
    
    /**
     * Resync command policy
     *
     * @param commandCred
     * @param credPresentation
     * @return Policy
     */
    @NonNull
    public static final Policy COMMAND_CRED_RESYNC( @NonNull final Cred commandCred, @NonNull final CredPresentation credPresentation)
        {
        // Like the network join policy, this one carries only its type, owner, name and enabled
        // flag. It has no trigger or action.
        final CredCommandBehavior commandBehavior = commandCred.getCommandBehavior( credPresentation );
        if ( NullSafe.equals( commandBehavior.getCommandOnly(), true ) == false ) {
			logger.warn( "COMMAND_CRED_RESYNC: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly() );
        }        
        if ( commandCred.getName() == null ) {
			logger.warn( "COMMAND_CRED_RESYNC: commandCred.getName() == null" );        	
        }
        final Policy policy = new Policy();

        policy.setEnabled( true );
        policy.setTemplateType( PolicyTemplateType.COMMAND_CRED_RESYNC );
        policy.setOwnerCred( commandCred );
        policy.setName(
            String.format(
                Messages.getString( "CommonPolicies.COMMAND_CRED_RESYNC.name" ),
                commandCred.getName() ) );

        return policy;
        }
    
    /**
     * Door mode reset change policy
     *
     * @param commandCred
     * @param credPresentation
     * @return Policy
     */
    @NonNull
    public static final Policy COMMAND_CRED_DOOR_MODE_RESET( @NonNull final Cred commandCred, @NonNull final CredPresentation credPresentation )
        {
        // This is a general reset that does not name a particular mode.
        final CredCommandBehavior commandBehavior = commandCred.getCommandBehavior( credPresentation );
        if ( NullSafe.equals( commandBehavior.getCommandOnly(), true ) == false ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_RESET: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly() );
        }        
        if ( commandCred.getName() == null ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_RESET: commandCred.getName() == null" );        	
        }
        final Policy policy = new Policy();

        policy.setEnabled( true );
        policy.setTemplateType( PolicyTemplateType.COMMAND_CRED_DOOR_MODE_RESET );
        policy.setOwnerCred( commandCred );
        policy.setName(
            String.format(
                Messages.getString( "CommonPolicies.COMMAND_CRED_DOOR_MODE_RESET.name" ),
                commandCred.getName() ) );

        // condition on the triggering device, with no door mode restriction
        final DevAspectStatePolicyCondition condition = new DevAspectStatePolicyCondition();
        // No door mode types are added to the restriction, so unlike the mode-specific resets,
        // this condition does not limit the door mode at all.
        condition.setDevExpression( new DevExpression( DevExpressionType.EVT_TRIGGER ) );
        policy.getConditions().add( condition );

        // trigger on command credential granted
        final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
        ignoreOfflineBehavior(startTrigger);

        policy.getStartTriggers().add( startTrigger );

        final Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
        evtCodes.add( EvtCode.COMMAND_GRANTED );

        final Set<Cred> creds = startTrigger.getEvtRestriction().getGeneralCredRestriction().getSpecificCredRestriction().getCreds();
        creds.add( commandCred );

        // The same boolean reset form as the mode-specific resets. Because the condition has no
        // door mode restriction, a grant causes a reset whatever the door's current mode.
        final DevActionPolicyAction action =
            new DevActionPolicyAction(
                new DevExpression( DevExpressionType.EVT_TRIGGER ),
                DevActionType.DOOR_MODE_CHANGE,
                new DoorModeDevActionParams( true ) );

        policy.getActions().add( action );   
        
        return policy;
        }

}
