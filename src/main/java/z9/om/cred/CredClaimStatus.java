/*
 * Lists the states of a credential that can be claimed, for example through a mobile credential
 * app: not claimable, unclaimed, in progress, claimed, suspended, removed, deleted, unknown and
 * external. The constants are exposed to XML under the CredClaimStatus type name.
 */
package z9.om.cred;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

/**
 * Each constant has a matching EvtCode CRED_CLAIM_STATUS_ constant of the same suffix.
 */
@ApiDocumentation("Status of the claiming of a credential which can be claimed, e.g. via a mobile credential app.")
@XmlType(name = "CredClaimStatus", namespace = "minotro.com")
public enum CredClaimStatus
{
   @ApiDocumentation("Not claimable.")
   NONE,
   @ApiDocumentation("Not yet claimed.")
   UNCLAIMED,
   @ApiDocumentation("Claiming in progress.")
   IN_PROGRESS,
   @ApiDocumentation("Claimed.")
   CLAIMED,
   @ApiDocumentation("Suspended.")
   SUSPENDED,
   @ApiDocumentation("Removed.")
   REMOVED,
   @ApiDocumentation("Unknown.")
   UNKNOWN,
   @ApiDocumentation("Deleted.")
   DELETED,
   @ApiDocumentation("External (platform-specific).")
   EXTERNAL;
}
