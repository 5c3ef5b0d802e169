package z9.drivers.access

import org.apache.logging.log4j.Logger

import z9.util.UnobfuscatedLoggerFactory

private val logger: Logger = UnobfuscatedLoggerFactory.getLogger(
	IntrusionStateMachine::class.java, "z9.drivers.access", "IntrusionStateMachine")
