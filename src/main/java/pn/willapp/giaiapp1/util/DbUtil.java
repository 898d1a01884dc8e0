/*
 * Manages the local SQLite file info.db with two tables. config is a single row with id 1 holding
 * the server host, port, request URL and department; login_user is a history of saved logins.
 * Creating or upgrading the database drops and rebuilds both tables and reseeds config with
 * defaults. Readers take the first config row or the newest user row. Methods that run raw SQL
 * overwrite the shared sql field first.
 */
package pn.willapp.giaiapp1.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import pn.willapp.giaiapp1.entry.User;

public class DbUtil extends SQLiteOpenHelper {
    static String name = "info.db";
    /**
     * Raising this triggers onUpgrade, which discards all saved users and any changed server
     * settings.
     */
    static int dbVersion = 5;
    private String serverIp = "203.0.113.10";
    private String sql;

    public DbUtil(Context context) {
        super(context, name, null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        initConfigTable(sqLiteDatabase);
        initUserTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // There is no migration: the same drop-and-create steps as onCreate run, so an upgrade
        // resets both tables.
        initConfigTable(sqLiteDatabase);
        initUserTable(sqLiteDatabase);

    }

    private void initConfigTable(SQLiteDatabase db) {
        // Dropping first lets this also run from onUpgrade, and the create then starts from an
        // empty table.
        sql = "drop table IF EXISTS config";
        db.execSQL(sql);
        sql = "create table if not exists config(" +
                "id INTEGER PRIMARY KEY," +
                "ip VARCHAR(20), " +
                "port VARCHAR(5), " +
                "url VARCHAR(100), " +
                "dept INTEGER, " +
                "dept_name VARCHAR(20)" +
                ")";
        db.execSQL(sql);
        sql = "insert into config values(1, '" + serverIp + "', '8081', 'http://" + serverIp + ":8081/' , " + "'0',  ''" + ")";
        db.execSQL(sql);
    }

    private void initUserTable(SQLiteDatabase db) {
        sql = "drop table IF EXISTS login_user";
        db.execSQL(sql);
        // AUTOINCREMENT ids grow with each insert and are never reused, which lets selectUser
        // treat the highest id as the latest login.
        sql = "create table if not exists login_user(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uname VARCHAR(20)," +
                "pwd VARCHAR(20)," +
                "ucode VARCHAR(20), " +
                "uno VARCHAR(20)," +
                "cardno VARCHAR(32)," +
                "login_date TIMESTAMP" +
                ")";
        db.execSQL(sql);
    }

    /**
     * Returns ip, port, url, dept and dept_name in that order, or null when config has no row.
     * dept comes back as text, for example "0".
     */
    public String[] getServerInfo() {
        SQLiteDatabase db = this.getReadableDatabase();
        sql = "select ip,port,url,dept,dept_name from config limit 1";
        Cursor cursor = db.rawQuery(sql, null);
        String[] result;
        if (cursor.getCount() <= 0) {
            result = null;
        } else {
            cursor.moveToFirst();
            result = new String[]{
                    cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)
            };
            db.close();
        }
        cursor.close();
        return result;
    }

    public String[] getDeptInfo() {
        String[] result = null;
        SQLiteDatabase db = this.getReadableDatabase();
        sql = "select dept,dept_name from config limit 1";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = new String[]{
                    cursor.getString(0), cursor.getString(1)
            };
        }
        cursor.close();
        return result;
    }
    public String updateServerInfo(String _ip,String _port,Integer dept,String deptname){
        StringBuffer sb = new StringBuffer("http://");
        sb.append(_ip).append(':').append(_port)
                .append("/MedicineServer/servlet/Entrance");
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ip", _ip);
        cv.put("port", _port);
        cv.put("url", sb.toString());
        cv.put("dept",dept);
        cv.put("dept_name",deptname);
        db.update("config", cv, "id = '1'", null);
        return sb.toString();
    }
    /**
     * Same as the four-argument form, but dept and dept_name keep their stored values.
     */
    public String updateServerInfo(String _ip, String _port) {
        StringBuffer sb = new StringBuffer("http://");
        sb.append(_ip).append(':').append(_port)
                .append("/MedicineServer/servlet/Entrance");
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ip", _ip);
        cv.put("port", _port);
        cv.put("url", sb.toString());
        db.update("config", cv, "id = '1'", null);
        return sb.toString();
    }

    //    保存用户信息
    public void saveUser(User _nu) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The phone number goes to ucode and the nickname to uname; login_date comes from SQLite's
        // datetime('now'), which is UTC.
        sql = "insert into login_user(ucode,pwd,uname,uno,login_date,cardno) " +
                "values(?, ?, ?, ?, datetime('now'), ?)";
        db.execSQL(sql, new Object[]{
                String.valueOf(_nu.getPhoneno()), String.valueOf(_nu.getPwd()), String.valueOf(_nu.getNickname()),
                String.valueOf(_nu.getUno()), String.valueOf(_nu.getCardno())
        });
        db.close();
    }

    //    获取最新的一个用户数据
    public User selectUser() {
        User item = new User();
        SQLiteDatabase db = this.getReadableDatabase();
        sql = "select ucode,pwd,uno,cardno from login_user order by id desc limit 1";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() <= 0) {
            db.close();
            item = null;
        } else {
            cursor.moveToFirst();
            item.setPhoneno(cursor.getString(0));
            item.setPwd(cursor.getString(1));
            item.setUno(cursor.getString(2));
            item.setCardno(cursor.getString(3));
            db.close();
        }
        cursor.close();
        return item;
    }

    /**
     * Deletes every saved login; AUTOINCREMENT keeps counting afterwards, so later ids still grow.
     */
    public void clearUser() {
        SQLiteDatabase db = this.getReadableDatabase();
        sql = "delete from login_user";
        db.execSQL(sql);
        db.close();
    }

    public boolean updateUserCard(String cardno) {
        if (cardno == null)
            cardno = "";
        SQLiteDatabase db = this.getReadableDatabase();
        // There is no WHERE clause, so every saved row gets this card number, and null is stored
        // as an empty string.
        sql = "update login_user set cardno = ?";
        db.execSQL(sql, new Object[]{cardno});
        db.close();
        return true;
    }
}
