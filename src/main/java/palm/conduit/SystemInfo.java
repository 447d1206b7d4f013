package palm.conduit;

/**
 * 
 * Stores information returned by SyncGetSystemInfo
 *
 */
public class SystemInfo {
	
	public int romSoftVersion;
	public int localId;
	
	private byte prodIdLength;
	private byte allocedLen;
	private byte [] productIdText;
	
	SystemInfo(byte [] prodId) {
		this.setProductIdText(prodId);
	}
	
	private void setProductIdText(byte [] prodId) {
		allocedLen = (byte) prodId.length;
		prodIdLength = allocedLen;
		productIdText = prodId;
	}
	
	/**
	 * Returns the stored array itself, not a copy. If prodIdLength is shorter than the array, the
	 * array is first trimmed and the trimmed one replaces it.
	 */
	public byte [] getProductIdText() {
		byte[] newProdId;
		// trim the buffer down to the used product ID length
		if (prodIdLength < productIdText.length) {
			newProdId = new byte[prodIdLength];
			System.arraycopy(productIdText, 0, newProdId, 0, prodIdLength);
			productIdText = newProdId;
		}
		return productIdText;
	}
	
}
