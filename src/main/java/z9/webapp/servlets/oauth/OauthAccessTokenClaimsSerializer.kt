package z9.webapp.servlets.oauth

import org.apache.logging.log4j.LogManager

private val logger = LogManager.getLogger(OauthAccessTokenClaimsSerializer::class.java)
