package z9.om;

/**
 * Interface for a class that contains a variable-length array of bytes as its data.
 * 
 */
public interface BytesContainer {

	/**
	 * Groups the byte length, the raw bytes and a base64 form of the same data.
	 */
	Integer getBytesLen();
	
	void setBytesLen(Integer bytesLen);
	
	byte[] getBytes();
	
	void setBytes(byte[] bytes);
	
	String getBytesBase64();
	
	void setBytesBase64(String bytesBase64);
	
}
