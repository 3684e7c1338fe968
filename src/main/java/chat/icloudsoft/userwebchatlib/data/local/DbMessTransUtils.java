package chat.icloudsoft.userwebchatlib.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.utils.AppUtil;

/**
 * The local store of messages received from the chat server, kept by time and sequence so that
 * a message the server sends again is seen once.
 */
public class DbMessTransUtils {
    private static final String TABLE = "mess_trans";
    private static Helper helper;

    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new Helper(AppUtil.getContext());
        }
        return helper.getWritableDatabase();
    }

    /**
     * true when no message with this time and sequence is stored yet.
     */
    public static boolean judgeRepeatServer(String datetime, String sequence) {
        Cursor c = db().query(TABLE, new String[]{"sequence"}, "datetime=? AND sequence=?",
                new String[]{String.valueOf(datetime), String.valueOf(sequence)}, null, null, null);
        try {
            return !c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * 服务端消息放入数据库
     */
    public static void AddMT(MessBean bean) {
        MessBean.RequestBean request = bean.getImcc().getRequest();
        ContentValues values = new ContentValues();
        values.put("datetime", String.valueOf(request.getMessage().getDatetime()));
        values.put("sequence", String.valueOf(request.getSequence()));
        values.put("content", request.getMessage().getContent());
        db().insert(TABLE, null, values);
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "userwebchat.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (datetime TEXT, sequence TEXT, content TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
