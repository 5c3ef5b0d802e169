/*
 * Lists what a privacy button can do, documented as mainly for wireless locks: the normal privacy
 * function, disabled, or an extended unlock of the door.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Privacy button function (for wireless locks, primarily).")
@XmlType(name = "PrivacyButtonFunction", namespace = "minotro.com")
public enum PrivacyButtonFunction
  {
  @ApiDocumentation("Default - normal privacy function.")
  PRIVACY,
  @ApiDocumentation("Not used/disabled.")
  DISABLED,
  @ApiDocumentation("Unlock the door for an extended period of time.  "
                    + "Generally a \"door local\" extended unlock.")
  EXTENDED_UNLOCK
  }
