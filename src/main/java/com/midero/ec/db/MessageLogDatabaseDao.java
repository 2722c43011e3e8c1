/*
 * Stores server messages in t_message_log: it saves them one at a time or as a deduplicated batch,
 * updates their read flag, deletes them and counts them. One lazily created instance wraps a
 * single DataBaseHelper. Every public method closes that helper when it finishes, and the next
 * call's getWritableDatabase or getReadableDatabase opens the database again. No connection stays
 * open between calls.
 */
package com.midero.ec.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ec.bean.dto.MessageListDto;

import java.util.List;

public class MessageLogDatabaseDao {

    private DataBaseHelper dbOpenHelper;
    /**
     * Built on the first getInstance call and reused afterwards, so later calls ignore the context
     * they pass in.
     */
    private static MessageLogDatabaseDao instance;

    private MessageLogDatabaseDao(Context context) {
        super();
        dbOpenHelper = new DataBaseHelper(context);
    }

    public static MessageLogDatabaseDao getInstance(Context context) {
        if (instance == null) {
            instance = new MessageLogDatabaseDao(context);
        }
        return instance;
    }

    public void close() {
        dbOpenHelper.close();
    }

    /**
     * Inserts the message without checking for an existing msgid, so calling it twice for one
     * message stores two rows. isReader is stored exactly as given.
     */
    public void saveMessageLog(MessageListDto.MessageDto entity, Integer isReader) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("insert into t_message_log(msgid,title,content,effectiveLength,createdTime,isReader,messageType) values(?,?,?,?,?,?,?)", new Object[]{
                entity.id,
                entity.title,
                entity.content,
                entity.effectiveLength,
                Long.valueOf(entity.createdTime),
                isReader,
                entity.messageType
        });
        close();
    }

    /**
     * For each message, looks up a row with the same msgid and inserts only when none exists.
     * Duplicates inside one list are therefore stored once: the first insert makes the later
     * lookups find a row. The statue argument becomes isReader on every new row. The helper is
     * closed only once, after the loop.
     */
    public void saveMessageLogList(List<MessageListDto.MessageDto> list,int messageType,int statue) {

        for (MessageListDto.MessageDto entity : list) {
            SQLiteDatabase db2 = dbOpenHelper.getReadableDatabase();
            Cursor cursor = db2.query("t_message_log", null, "msgid=?", new String[]{""+entity.id}, null, null,
                    null, null);
            int count = 0;
            if (cursor != null && cursor.moveToFirst()) {
                // When a row exists, this reads the number of columns, eight for this table,
                // rather than the number of rows. It only matters whether the value is above 0,
                // which means the msgid is already stored.
                count = cursor.getColumnCount();
            }
            if (cursor != null) cursor.close();
            if(count<=0) {
                SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
                db.execSQL("insert into t_message_log(msgid,title,content,effectiveLength,createdTime,isReader,messageType) values(?,?,?,?,?,?,?)", new Object[]{
                        entity.id,
                        entity.title,
                        entity.content,
                        entity.effectiveLength,
                        Long.valueOf(entity.createdTime),
                        statue,
                        entity.messageType
                });
            }
        }
        close();
    }

    /**
     * Both msgid and messageType must match, so a message id used under two types is updated only
     * for the type that is given.
     */
    public void updateMessageLogIsReader(int statue, Integer msgid, Integer messageType) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("update t_message_log set isReader=? where msgid=? and messageType=?", new Object[]{statue, msgid, messageType});
        close();
    }

    /**
     * With no where clause, this sets the same isReader value on every stored message.
     */
    public void setIsReader(int statue) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("update t_message_log set isReader=?", new Object[]{statue});
        close();
    }

    /**
     * Matches the table's own autoincrement id, not the server msgid.
     */
    public void deleteMessageLog(int id) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("delete from t_message_log where id=?", new Object[]{id});
        close();
    }

    public void deleteAll() {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("delete from t_message_log");
       close();
    }

    /**
     * Returns how many rows have isReader equal to 1. The ordering does not change the count, and
     * an empty result returns 0.
     */
    public int countUnRead() {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.query("t_message_log", null, "isReader=?", new String[]{"1"}, null, null,
                "id DESC", null);
        int count = 0;
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getCount();
        }
        if (cursor != null) cursor.close();
        close();
        return count;
    }

}
