/*
 * Callback contract for OSDP raw card data, keypad and local status reports from a credential
 * reader. Each call carries an open Hibernate session and the CredReader concerned, and may throw
 * any exception.
 */
package z9.drivers.access.osdp;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.hibernate.Session;

import z9.obfuscation.Obfuscate;
import z9.om.dev.types.CredReader;
import z9.osdp.data.reply.CardDataReport_RawBitArray;
import z9.osdp.data.reply.KeypadDataReport;
import z9.osdp.data.reply.LocalStatusReport;

@Obfuscate
public interface OSDPCredReaderMgrObserver {
	void onOSDP_CardDataReport_RawBitArray(@NonNull Session session, @NonNull CredReader credReader, @NonNull CardDataReport_RawBitArray cardDataReport_RawBitArray) throws Exception;
	void onOSDP_KeypadDataReport(@NonNull Session session, @NonNull CredReader credReader, @NonNull KeypadDataReport keypadReport) throws Exception;
	void onOSDP_LocalStatusReport(@NonNull Session session, @NonNull CredReader credReader, @NonNull LocalStatusReport localStatusReport) throws Exception;
}
