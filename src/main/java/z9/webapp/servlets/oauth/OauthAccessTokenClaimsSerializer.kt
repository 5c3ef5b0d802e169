/*
 * Converts an authenticated web-app user into a flat map of JSON-friendly values for access-token
 * claims, and rebuilds a user from those claims. Identifiers and refs are written only when
 * present. Privilege bindings become nested lists of maps holding permissions and non-empty
 * restriction lists. Deserialization fills the user's private fields by reflection, looking them
 * up by name. The claim keys written by serialize must stay in step with the keys read by
 * deserialize. Otherwise a value silently disappears from the rebuilt user.
 */
package z9.webapp.servlets.oauth

import org.apache.logging.log4j.LogManager
import com.nimbusds.jwt.JWTClaimsSet
import java.text.SimpleDateFormat
import java.util.TimeZone
import org.joda.time.DateTime
import z9.om.AccountType
import z9.om.cred.priv.app.permissions.AdminPermission
import z9.om.cred.priv.app.permissions.AppPrivRolePermission
import z9.om.cred.priv.app.permissions.DataPermission
import z9.om.cred.priv.app.permissions.DevActionPermission
import z9.om.cred.priv.app.permissions.DoorModePermission
import z9.om.cred.priv.app.permissions.ModulePermission
import z9.om.cred.priv.app.permissions.Permission
import z9.om.cred.priv.app.permissions.PermissionType
import z9.om.cred.priv.app.permissions.PolicyTemplatePermission
import z9.om.cred.priv.app.permissions.ReportTemplatePermission
import z9.om.cred.priv.app.permissions.VideoPermission
import z9.om.evt.EvtAccountRef
import z9.om.evt.EvtCredHolderRef
import z9.om.evt.EvtCredRef
import z9.om.evt.EvtLocRef
import z9.om.evt.EvtNodeRef
import z9.om.evt.EvtPartitionRef
import z9.webapp.auth.WebAppAuthenticatedUser
import z9.webapp.auth.WebAppPrivBinding

private val logger = LogManager.getLogger(OauthAccessTokenClaimsSerializer::class.java)

/**
 * Serializes/deserializes WebAppAuthenticatedUser to/from JSON-safe Map<String,Any?> for JWT claims.
 *
 * Handles: user identifiers, EvtCredRef, EvtAccountRef, EvtNodeRef, EvtPartitionRef,
 *         EvtCredHolderRef, privilege bindings (permissions + restrictions).
 */
object OauthAccessTokenClaimsSerializer {

    // A new formatter on every access
    private val iso8601Format: SimpleDateFormat
        get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply {
            // The pattern ends in a literal Z and has no offset field, so the formatter is pinned
            // to UTC to make that suffix accurate. SimpleDateFormat is not thread-safe, which is
            // why this shared object builds a fresh one on each use.
            timeZone = TimeZone.getTimeZone("UTC")
        }

    // ── SERIALIZATION ──────────────────────────────────────────────────────

    fun serialize(user: WebAppAuthenticatedUser): Map<String, Any?> {
        val claims = mutableMapOf<String, Any?>()

        // A fixed marker; deserialize never reads it back.
        claims["token_type"] = "access_token"
        // Written unconditionally, so the key exists with a null value when there is no username,
        // unlike the ref fields below.
        claims["z9_username"] = user.username

        user.evtCredRef?.let { ref ->
            ref.unid?.let { claims["z9_cred_unid"] = it }
            ref.uuid?.let { claims["z9_cred_uuid"] = it }
        }

        user.credEvtAccountRef?.let { acc ->
            acc.unid?.let { claims["z9_account_unid"] = it }
            acc.uuid?.let { claims["z9_account_uuid"] = it }
            acc.parentUnid?.let { claims["z9_account_parent_unid"] = it }
            acc.grandparentUnid?.let { claims["z9_account_grandparent_unid"] = it }
            // Stored by enum constant name. Reading it back goes through AccountType.valueOf, so
            // renaming a constant breaks tokens that are already issued.
            acc.accountType?.let { claims["z9_account_type"] = it.name }
        }

        user.evtNodeRef?.let { nr ->
            nr.unid?.let { claims["z9_node_unid"] = it }
        }

        user.evtPartitionRef?.let { pr ->
            pr.unid?.let { claims["z9_partition_unid"] = it }
        }

        user.evtCredHolderRef?.let { hr ->
            hr.unid?.let { claims["z9_cred_holder_unid"] = it }
        }

        // The pattern has second precision, so milliseconds are lost on a round trip.
        user.credExpires?.let { exp ->
            claims["z9_cred_expires"] = iso8601Format.format(exp)
        }

        // Always present, as an empty list when the user has no bindings.
        val bindingsList = user.privBindings.map { serializePrivBinding(it) }
        claims["z9_priv_bindings"] = bindingsList

        return claims
    }

    private fun serializePrivBinding(pb: WebAppPrivBinding): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()

        // Absent when the binding has no expiry. Deserialization then leaves the field unset.
        pb.expires?.let { map["expires"] = iso8601Format.format(it) }

        val perms = pb.permissions.map { serializePermission(it) }
        map["permissions"] = perms

        // Restrictions
        val nodeRefs = pb.nodeRestriction.nodes.map { serializeNodeRef(it) }
        // Empty restriction lists are omitted. Deserialization treats a missing key as no entries,
        // so empty and absent round-trip the same.
        if (nodeRefs.isNotEmpty()) map["node_refs"] = nodeRefs

        val partitionRefs = pb.partitionRestriction.partitions.map { serializePartitionRef(it) }
        if (partitionRefs.isNotEmpty()) map["partition_refs"] = partitionRefs

        val accountRefs = pb.accountRestriction.accounts.map { serializeAccountRef(it) }
        if (accountRefs.isNotEmpty()) map["account_refs"] = accountRefs

        val locRefs = pb.locRestriction.locs.map { serializeLocRef(it) }
        if (locRefs.isNotEmpty()) map["loc_refs"] = locRefs

        return map
    }

    // The type is stored by enum name. "allow" may be null, and the five CRUD flags exist only for
    // DataPermission.
    private fun serializePermission(p: Permission<*>): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>(
            "type" to p.permissionType.name,
            "value" to p.intValue,
            "allow" to p.allow
        )
        if (p is DataPermission) {
            map["create"] = p.allowCreate
            map["read"] = p.allowRead
            map["update"] = p.allowUpdate
            map["delete"] = p.allowDelete
            map["assign"] = p.allowAssign
        }
        return map
    }

    // Node, partition and loc refs carry only unid and uuid. Account refs also carry parent,
    // grandparent and type.
    private fun serializeNodeRef(ref: EvtNodeRef): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        ref.unid?.let { map["unid"] = it }
        ref.uuid?.let { map["uuid"] = it }
        return map
    }

    private fun serializePartitionRef(ref: EvtPartitionRef): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        ref.unid?.let { map["unid"] = it }
        ref.uuid?.let { map["uuid"] = it }
        return map
    }

    private fun serializeAccountRef(ref: EvtAccountRef): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        ref.unid?.let { map["unid"] = it }
        ref.uuid?.let { map["uuid"] = it }
        ref.parentUnid?.let { map["parentUnid"] = it }
        ref.grandparentUnid?.let { map["grandparentUnid"] = it }
        ref.accountType?.let { map["accountType"] = it.name }
        return map
    }

    private fun serializeLocRef(ref: EvtLocRef): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        ref.unid?.let { map["unid"] = it }
        ref.uuid?.let { map["uuid"] = it }
        return map
    }

    // ── DESERIALIZATION ────────────────────────────────────────────────────

    fun deserialize(claims: JWTClaimsSet): WebAppAuthenticatedUser {
        // The user is built empty; its fields are then written by reflection through setField.
        val user = WebAppAuthenticatedUser()

        // Basic credential identity
        val username = claims.getStringClaim("z9_username")
        val credRef = EvtCredRef(username)
        claims.getIntegerClaim("z9_cred_unid")?.let { credRef.unid = it }
        claims.getStringClaim("z9_cred_uuid")?.let { credRef.uuid = it }

        // Username and credRef are set via reflection
        setField(user, "username", username)
        setField(user, "evtCredRef", credRef)

        // Account ref
        val accountUnid = claims.getIntegerClaim("z9_account_unid")
        val accountUuid = claims.getStringClaim("z9_account_uuid")
        // An account ref is built only when unid or uuid is present. A parent, grandparent or type
        // claim on its own is ignored.
        if (accountUnid != null || accountUuid != null) {
            val accountRef = EvtAccountRef()
            accountRef.unid = accountUnid
            accountRef.uuid = accountUuid
            accountRef.parentUnid = claims.getIntegerClaim("z9_account_parent_unid")
            accountRef.grandparentUnid = claims.getIntegerClaim("z9_account_grandparent_unid")
            // An unknown type name throws IllegalArgumentException out of deserialize, unlike in
            // deserializeAccountRef, where it becomes null.
            claims.getStringClaim("z9_account_type")?.let { typeStr ->
                accountRef.accountType = AccountType.valueOf(typeStr)
            }
            setField(user, "credEvtAccountRef", accountRef)
        }

        // Node ref
        val nodeUnid = claims.getIntegerClaim("z9_node_unid")
        // Node, partition and cred-holder refs are restored from the unid alone, matching what
        // serialize writes.
        if (nodeUnid != null) {
            val nodeRef = EvtNodeRef()
            nodeRef.unid = nodeUnid
            setField(user, "credEvtNodeRef", nodeRef)
        }

        // Partition ref
        val partitionUnid = claims.getIntegerClaim("z9_partition_unid")
        if (partitionUnid != null) {
            val partitionRef = EvtPartitionRef()
            partitionRef.unid = partitionUnid
            setField(user, "evtPartitionRef", partitionRef)
        }

        // Cred holder ref
        val credHolderUnid = claims.getIntegerClaim("z9_cred_holder_unid")
        if (credHolderUnid != null) {
            val credHolderRef = EvtCredHolderRef()
            credHolderRef.unid = credHolderUnid
            setField(user, "evtCredHolderRef", credHolderRef)
        }

        // Expires
        val credExpires = claims.getStringClaim("z9_cred_expires")
        if (credExpires != null) {
            // The parse runs before setField is entered. A malformed date therefore throws
            // ParseException out of deserialize instead of being caught and logged by setField.
            setField(user, "credExpires", iso8601Format.parse(credExpires))
        }

        // dateTime
        setField(user, "dateTime", DateTime())

        // Privilege bindings
        val bindingsClaim = claims.getClaim("z9_priv_bindings")
        // A missing claim, or one that is not a list, leaves the user with no bindings.
        if (bindingsClaim is List<*>) {
            // Bindings are added to the user's own set, obtained reflectively, rather than to a
            // copy.
            val bindings = getPrivBindingsField(user)
            for (item in bindingsClaim) {
                @Suppress("UNCHECKED_CAST")
                val map = item as? Map<String, Any?> ?: continue
                bindings.add(deserializePrivBinding(map))
            }
        }

        return user
    }

    private fun deserializePrivBinding(map: Map<String, Any?>): WebAppPrivBinding {
        val pb = WebAppPrivBinding()

        (map["expires"] as? String)?.let { setField(pb, "expires", iso8601Format.parse(it)) }

        // Permissions
        val perms = map["permissions"] as? List<*>
        if (perms != null) {
            for (item in perms) {
                @Suppress("UNCHECKED_CAST")
                val pmap = item as? Map<String, Any?> ?: continue
                // Permissions that cannot be rebuilt are dropped from the binding, and the other
                // permissions are kept.
                val perm = deserializePermission(pmap) ?: continue
                pb.permissions.add(perm)
            }
        }

        // Restrictions
        (map["node_refs"] as? List<*>)?.forEach { item ->
            @Suppress("UNCHECKED_CAST")
            (item as? Map<String, Any?>)?.let { m ->
                pb.nodeRestriction.nodes.add(deserializeNodeRef(m))
            }
        }
        (map["partition_refs"] as? List<*>)?.forEach { item ->
            @Suppress("UNCHECKED_CAST")
            (item as? Map<String, Any?>)?.let { m ->
                pb.partitionRestriction.partitions.add(deserializePartitionRef(m))
            }
        }
        (map["account_refs"] as? List<*>)?.forEach { item ->
            @Suppress("UNCHECKED_CAST")
            (item as? Map<String, Any?>)?.let { m ->
                pb.accountRestriction.accounts.add(deserializeAccountRef(m))
            }
        }
        (map["loc_refs"] as? List<*>)?.forEach { item ->
            @Suppress("UNCHECKED_CAST")
            (item as? Map<String, Any?>)?.let { m ->
                pb.locRestriction.locs.add(deserializeLocRef(m))
            }
        }

        return pb
    }

    // Returns null when "type" is missing or not a string, when "value" is missing or not a
    // number, or when the type name is unknown. Example: {"type":"DATA","value":3} yields a
    // DataPermission with intValue 3 and null allow and CRUD flags.
    private fun deserializePermission(map: Map<String, Any?>): Permission<*>? {
        val typeStr = map["type"] as? String ?: return null
        // A decoded JSON number need not be an Int, so any Number is narrowed with toInt, which
        // truncates a fractional value.
        val value = (map["value"] as? Number)?.toInt() ?: return null
        val allow = map["allow"] as? Boolean

        val pt = try {
            PermissionType.valueOf(typeStr)
        } catch (e: IllegalArgumentException) {
            logger.warn("Unknown permission type: $typeStr: $e")
            return null
        }

        // This when is an expression with no else branch, so it must list every PermissionType.
        // Adding a constant to that enum stops compilation until a branch is added here.
        val perm: Permission<*> = when (pt) {
            PermissionType.APP_PRIV_ROLE -> AppPrivRolePermission()
            PermissionType.DATA -> DataPermission()
            PermissionType.DEV_ACTION -> DevActionPermission()
            PermissionType.VIDEO -> VideoPermission()
            PermissionType.REPORT_TEMPLATE -> ReportTemplatePermission()
            PermissionType.DOOR_MODE -> DoorModePermission()
            PermissionType.ADMIN -> AdminPermission()
            PermissionType.MODULE -> ModulePermission()
            PermissionType.POLICY_TEMPLATE -> PolicyTemplatePermission()
        }
        perm.intValue = value
        // Null when "allow" is absent or not a Boolean.
        perm.allow = allow

        if (perm is DataPermission) {
            // Each flag that is missing or not a Boolean becomes null.
            perm.allowCreate = map["create"] as? Boolean
            perm.allowRead = map["read"] as? Boolean
            perm.allowUpdate = map["update"] as? Boolean
            perm.allowDelete = map["delete"] as? Boolean
            perm.allowAssign = map["assign"] as? Boolean
        }

        return perm
    }

    private fun deserializeNodeRef(map: Map<String, Any?>): EvtNodeRef {
        val ref = EvtNodeRef()
        // Missing or non-numeric unids and non-string uuids become null rather than failing.
        ref.unid = (map["unid"] as? Number)?.toInt()
        ref.uuid = map["uuid"] as? String
        return ref
    }

    private fun deserializePartitionRef(map: Map<String, Any?>): EvtPartitionRef {
        val ref = EvtPartitionRef()
        ref.unid = (map["unid"] as? Number)?.toInt()
        ref.uuid = map["uuid"] as? String
        return ref
    }

    private fun deserializeAccountRef(map: Map<String, Any?>): EvtAccountRef {
        // An unknown account type name becomes null here instead of throwing.
        val ref = EvtAccountRef()
        ref.unid = (map["unid"] as? Number)?.toInt()
        ref.uuid = map["uuid"] as? String
        ref.parentUnid = (map["parentUnid"] as? Number)?.toInt()
        ref.grandparentUnid = (map["grandparentUnid"] as? Number)?.toInt()
        (map["accountType"] as? String)?.let { ref.accountType = try { AccountType.valueOf(it) } catch (_: IllegalArgumentException) { null } }
        return ref
    }

    private fun deserializeLocRef(map: Map<String, Any?>): EvtLocRef {
        val ref = EvtLocRef()
        ref.unid = (map["unid"] as? Number)?.toInt()
        ref.uuid = map["uuid"] as? String
        return ref
    }

    // ── REFLECTION HELPERS ─────────────────────────────────────────────────

    private fun setField(obj: Any, fieldName: String, value: Any?) {
        // Every exception is caught and only logged. A renamed or missing field therefore yields a
        // user silently lacking that value.
        try {
            // getDeclaredField searches only the object's own runtime class, not its superclasses,
            // so the field must be declared there.
            val field = obj.javaClass.getDeclaredField(fieldName)
            field.isAccessible = true
            field.set(obj, value)
        } catch (e: Exception) {
            logger.warn("Failed to set field $fieldName on ${obj.javaClass.simpleName}: $e")
        }
    }

    private fun getPrivBindingsField(user: WebAppAuthenticatedUser): MutableSet<WebAppPrivBinding> {
        // Unlike setField, this does not catch failures. A missing field, or a null set that fails
        // the cast, throws out of deserialize.
        val field = WebAppAuthenticatedUser::class.java.getDeclaredField("credPrivBindings")
        field.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        return field.get(user) as MutableSet<WebAppPrivBinding>
    }
}
