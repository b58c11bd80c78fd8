/*
 * Describes one row of a local SQL table through string constants for the table and column names,
 * plus a matching plain object. CREATE_TABLE is built from those same constants, so renaming one
 * constant changes both the schema text and every lookup that uses it.
 */
package boss.b_visiblep.bean;

@SuppressWarnings("unused")
public class UserDetail {

	public static final String TABLE_NAME = "user_table_passenger";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_USERNAME = "username";
	public static final String COLUMN_PASSWORD = "password";
	public static final String COLUMN_REMEMBER_PASSWORD = "remember_password";

	/**
	 * The concatenation gives CREATE TABLE user_table_passenger(id INTEGER PRIMARY KEY
	 * AUTOINCREMENT,username TEXT,password TEXT,remember_password TEXT), with no space before the
	 * opening parenthesis.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_USERNAME + " TEXT," + COLUMN_PASSWORD + " TEXT," + COLUMN_REMEMBER_PASSWORD + " TEXT" + ")";
	/**
	 * The long type matches the INTEGER key, and the value stays 0 until setId is called.
	 */
	private long id;
	private String username;
	private String password;
	/**
	 * Stored as text to match the TEXT column, not as a boolean.
	 */
	private String rememberPassword;


	public UserDetail() {
	}

	/**
	 * Does not set id. Because the id column is AUTOINCREMENT, a row inserted without an id
	 * receives a generated one.
	 */
	public UserDetail(String username, String password, String rememberPassword) {
		this.username = username;
		this.password = password;
		this.rememberPassword = rememberPassword;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRememberPassword() {
		return rememberPassword;
	}

	public void setRememberPassword(String rememberPassword) {
		this.rememberPassword = rememberPassword;
	}

	/**
	 * These static getters return the public constants above unchanged.
	 */
	public static String getColumnId() {
		return COLUMN_ID;
	}

	public static String getColumnPassword() {
		return COLUMN_PASSWORD;
	}

	public static String getColumnRememberPassword() {
		return COLUMN_REMEMBER_PASSWORD;
	}

	public static String getColumnUsername() {
		return COLUMN_USERNAME;
	}

	public static String getCreateTable() {
		return CREATE_TABLE;
	}

	public static String getTableName() {
		return TABLE_NAME;
	}


}
