package palm.conduit;

/**
 * 
 * Stores information about a handheld user.
 */
public class UserInfo {

	public int id;
	public String name = "";
	
	private int nameLength;
	public String password = "";
	
	private int dwReserved;
	
	public int lastSyncDate;
	public int lastSyncPC;
	public int viewerId;
	
	/**
	 * @param userId
	 */
	public UserInfo(int userId) {
		this.id = userId;
		this.nameLength = 0;
		this.passwdLength = 0;
	}
	
	/**
	 * @param userName
	 * @param userPassword
	 * @param userId
	 */
	public UserInfo(String userName, String userPassword, int userId) {
		this.name = userName;
		this.nameLength = name.length();
		this.id = userId;
		this.password = userPassword;
		this.passwdLength = userPassword.length();
	}

	private int passwdLength;
}
