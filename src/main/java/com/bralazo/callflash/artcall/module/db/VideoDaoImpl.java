/*
 * Stores and reads three kinds of rows in a Room-managed SQLite database: catalogue videos, custom
 * videos and address book entries. Writes turn bean getters into bound statement parameters, and
 * reads turn cursor columns back into bean setters. The constructor builds one insertion, deletion
 * or update adapter per table and operation. Each adapter pairs a fixed SQL string with a bind
 * method whose parameter indices follow the column order of that SQL. Every write method wraps its
 * adapter call in a transaction on the shared database, so a batch commits whole or rolls back
 * whole. Each read either maps one SELECT at once or returns a paging factory whose data sources
 * rerun the query in LIMIT/OFFSET slices.
 */
package com.bralazo.callflash.artcall.module.db;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bralazo.callflash.artcall.bean.AddressBookBean;
import com.bralazo.callflash.artcall.bean.CustomVideoInfoBean;
import com.bralazo.callflash.artcall.bean.VideoInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * All fields are final and assigned once in the constructor. No method stores per-call state in a
 * field: cursors, pooled statements and result lists are locals, or belong to the data sources a
 * factory creates. Keeping that pattern means a later change cannot leave one call's cursor
 * visible to another call.
 */
public final class VideoDaoImpl implements MyDao {
  /**
   * Every transaction, query and adapter goes through this one database object. Each adapter is
   * constructed with it, so the statements they prepare run on the same database that the
   * surrounding beginTransaction and endTransaction calls control.
   */
  private final RoomDatabase __db;

  /**
   * Shared by insertVideoArray and insertVideoList. Both go through the same INSERT OR REPLACE
   * statement and bind method, so the array and list paths cannot drift apart in which columns
   * they write.
   */
  private final EntityInsertionAdapter<VideoInfoBean> __insertionAdapterOfVideoInfoBean;

  /**
   * Used only by insertAddressBook. Its statement writes all seven address book columns, keyed in
   * practice by contactId.
   */
  private final EntityInsertionAdapter<AddressBookBean> __insertionAdapterOfAddressBookBean;

  /**
   * Used only by insertCustomVideos. It writes all eight custom video columns in one INSERT OR
   * REPLACE.
   */
  private final EntityInsertionAdapter<CustomVideoInfoBean> __insertionAdapterOfCustomVideoInfoBean;

  /**
   * Removes an address book row by matching contactId alone. Every other field of the bean passed
   * to deleteAddressBook is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<AddressBookBean> __deletionAdapterOfAddressBookBean;

  /**
   * Removes a custom video row by matching uniqid alone. A bean with only its uniqid set is enough
   * for deleteCustomVideo to find the row.
   */
  private final EntityDeletionOrUpdateAdapter<CustomVideoInfoBean> __deletionAdapterOfCustomVideoInfoBean;

  /**
   * Rewrites all fourteen VideoInfoBean columns of the row whose uniqid equals the bean's uniqid.
   * updateVideos is the only caller, through handleMultiple.
   */
  private final EntityDeletionOrUpdateAdapter<VideoInfoBean> __updateAdapterOfVideoInfoBean;

  /**
   * Rewrites all eight CustomVideoInfoBean columns of the row whose uniqid matches.
   * updateCustomVideos uses it for each bean passed in.
   */
  private final EntityDeletionOrUpdateAdapter<CustomVideoInfoBean> __updateAdapterOfCustomVideoInfoBean;

  /**
   * Only builds the adapter objects. Each adapter compiles its createQuery text the first time it
   * is used, so a mistake in one of these SQL strings surfaces when that adapter first runs, not
   * when this object is created.
   */
  public VideoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoInfoBean = new EntityInsertionAdapter<VideoInfoBean>(__db) {
      @Override
      public String createQuery() {
        // The fourteen backticked columns and fourteen placeholders match bind indices 1 to 14 in
        // the same order. Adding or moving a column means updating the list, the placeholder count
        // and every later index together. OR REPLACE resolves a key conflict by dropping the
        // stored row and writing this one whole. A field that is null on the bean therefore
        // overwrites the stored value with NULL instead of keeping it.
        return "INSERT OR REPLACE INTO `VideoInfoBean` (`uniqid`,`video_url`,`small_image_url`,`big_image_url`,`item_name`,`update_time`,`expire_time`,`file_name`,`has_voice`,`echelon`,`position`,`type`,`he_native`,`choose_this`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoInfoBean value) {
        if (value.getUniqid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniqid());
        }
        if (value.getVideoUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVideoUrl());
        }
        if (value.getSmallImageUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSmallImageUrl());
        }
        if (value.getBigImageUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBigImageUrl());
        }
        if (value.getItemName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getItemName());
        }
        // update_time is bound with no null branch, so every row written here carries a number in
        // that column. This matches the read side, which uses getLong on it without an isNull
        // check.
        stmt.bindLong(6, value.getUpdateTime());
        // Unlike update_time, expire_time is nullable. A bean without an expiry stores NULL, and
        // every reader below turns that NULL back into a null Long rather than zero.
        if (value.getExpireTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getExpireTime());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFileName());
        }
        // hasVoice has three states. null is stored as NULL, true as 1 and false as 0. The readers
        // reverse this: NULL becomes null and any non-zero integer becomes true. So true, false
        // and null all round-trip, and a stored 5 would also read as true.
        final Integer _tmp;
        if (value.getHasVoice() == null) {
          _tmp = null;
        } else {
          _tmp = value.getHasVoice() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        if (value.getEchelon() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getEchelon());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getPosition());
        }
        // The category property is written to the column named type. type1VideoFactory and
        // type2VideoFactory filter on that column, so the value set here decides which of those
        // two paged lists a video appears in.
        if (value.getCategory() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getCategory());
        }
        // isAsset gives a plain 0 or 1 with no null branch. he_native written through this adapter
        // is therefore never NULL, which lets the readers call getInt on it without an isNull
        // check.
        final int _tmp_1;
        _tmp_1 = value.isAsset() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        // choose_this is a nullable Integer stored as is. getSelectedVideos keeps only rows equal
        // to 1, so 0, 2 and NULL all count as not selected there.
        if (value.getChooseThis() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getChooseThis());
        }
      }
    };
    this.__insertionAdapterOfAddressBookBean = new EntityInsertionAdapter<AddressBookBean>(__db) {
      @Override
      public String createQuery() {
        // Seven columns map to bind indices 1 to 7. OR REPLACE swaps the whole contact row.
        // Re-inserting a contact whose imagePath is null therefore clears an image path stored
        // earlier, because fields are not merged.
        return "INSERT OR REPLACE INTO `AddressBookBean` (`contactId`,`name`,`phoneNumber`,`letter`,`pinyin`,`bindVideoFileName`,`imagePath`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AddressBookBean value) {
        if (value.getContactId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getContactId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhoneNumber());
        }
        if (value.getLetter() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLetter());
        }
        if (value.getPinyin() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPinyin());
        }
        if (value.getBindVideoFileName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBindVideoFileName());
        }
        if (value.getImagePath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImagePath());
        }
      }
    };
    this.__insertionAdapterOfCustomVideoInfoBean = new EntityInsertionAdapter<CustomVideoInfoBean>(__db) {
      @Override
      public String createQuery() {
        // Eight columns map to bind indices 1 to 8, with update_time at index 6. As with the other
        // insertions, a key conflict replaces the stored row whole, so fields missing from the
        // bean become NULL.
        return "INSERT OR REPLACE INTO `CustomVideoInfoBean` (`uniqid`,`video_path`,`origin_video_path`,`imagePath`,`item_name`,`update_time`,`file_name`,`choose_this`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomVideoInfoBean value) {
        if (value.getUniqid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniqid());
        }
        if (value.getVideoPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVideoPath());
        }
        if (value.getOriginVideoPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOriginVideoPath());
        }
        if (value.getImagePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImagePath());
        }
        if (value.getItemName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getItemName());
        }
        stmt.bindLong(6, value.getUpdateTime());
        if (value.getFileName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFileName());
        }
        if (value.getChooseThis() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getChooseThis());
        }
      }
    };
    // Deletion adapter for VideoInfoBean; it is built but never kept or used.
    new EntityDeletionOrUpdateAdapter<VideoInfoBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `VideoInfoBean` WHERE `uniqid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoInfoBean value) {
        if (value.getUniqid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniqid());
        }
      }
    };
    this.__deletionAdapterOfAddressBookBean = new EntityDeletionOrUpdateAdapter<AddressBookBean>(__db) {
      @Override
      public String createQuery() {
        // contactId is the only parameter. A bean whose contactId is null binds NULL, and
        // `contactId` = NULL is never true in SQL, so such a bean deletes nothing and raises no
        // error.
        return "DELETE FROM `AddressBookBean` WHERE `contactId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AddressBookBean value) {
        if (value.getContactId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getContactId());
        }
      }
    };
    this.__deletionAdapterOfCustomVideoInfoBean = new EntityDeletionOrUpdateAdapter<CustomVideoInfoBean>(__db) {
      @Override
      public String createQuery() {
        // Matches on uniqid alone. If the bean's uniqid is null, NULL is bound and no row matches,
        // so nothing is removed.
        return "DELETE FROM `CustomVideoInfoBean` WHERE `uniqid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomVideoInfoBean value) {
        if (value.getUniqid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniqid());
        }
      }
    };
    this.__updateAdapterOfVideoInfoBean = new EntityDeletionOrUpdateAdapter<VideoInfoBean>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops with an exception on a constraint violation and undoes that
        // statement. updateVideos runs inside a transaction that is then never marked successful,
        // so earlier beans in the same call are rolled back as well. The SET list also rewrites
        // uniqid itself, with the same value the WHERE clause matches.
        return "UPDATE OR ABORT `VideoInfoBean` SET `uniqid` = ?,`video_url` = ?,`small_image_url` = ?,`big_image_url` = ?,`item_name` = ?,`update_time` = ?,`expire_time` = ?,`file_name` = ?,`has_voice` = ?,`echelon` = ?,`position` = ?,`type` = ?,`he_native` = ?,`choose_this` = ? WHERE `uniqid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoInfoBean value) {
        if (value.getUniqid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniqid());
        }
        if (value.getVideoUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVideoUrl());
        }
        if (value.getSmallImageUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSmallImageUrl());
        }
        if (value.getBigImageUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBigImageUrl());
        }
        if (value.getItemName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getItemName());
        }
        stmt.bindLong(6, value.getUpdateTime());
        if (value.getExpireTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getExpireTime());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFileName());
        }
        final Integer _tmp;
        if (value.getHasVoice() == null) {
          _tmp = null;
        } else {
          _tmp = value.getHasVoice() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        if (value.getEchelon() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getEchelon());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getPosition());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getCategory());
        }
        final int _tmp_1;
        _tmp_1 = value.isAsset() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        if (value.getChooseThis() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getChooseThis());
        }
        // The WHERE key is bound again at index 15. For a bean with uniqid "a", "a" goes to both 1
        // and 15, so row "a" is overwritten in place. A bean whose uniqid has no row matches
        // nothing and nothing is added, unlike the insertion adapter.
        if (value.getUniqid() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUniqid());
        }
      }
    };
    this.__updateAdapterOfCustomVideoInfoBean = new EntityDeletionOrUpdateAdapter<CustomVideoInfoBean>(__db) {
      @Override
      public String createQuery() {
        // Nine parameters: eight for the SET list and the ninth for the WHERE key. Column order
        // must stay aligned with the bind indices below, just as in the insertion statement.
        return "UPDATE OR ABORT `CustomVideoInfoBean` SET `uniqid` = ?,`video_path` = ?,`origin_video_path` = ?,`imagePath` = ?,`item_name` = ?,`update_time` = ?,`file_name` = ?,`choose_this` = ? WHERE `uniqid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomVideoInfoBean value) {
        if (value.getUniqid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniqid());
        }
        if (value.getVideoPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVideoPath());
        }
        if (value.getOriginVideoPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOriginVideoPath());
        }
        if (value.getImagePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImagePath());
        }
        if (value.getItemName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getItemName());
        }
        stmt.bindLong(6, value.getUpdateTime());
        if (value.getFileName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFileName());
        }
        if (value.getChooseThis() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getChooseThis());
        }
        // Index 9 is the WHERE key. A null uniqid binds NULL, which matches no row, so that bean
        // is skipped without error.
        if (value.getUniqid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUniqid());
        }
      }
    };
  }

  @Override
  public void insertVideoArray(VideoInfoBean... bean) {
    // Room's check that this blocking call is not being made inside a suspending transaction
    // context. It runs before any transaction is opened, so misuse is reported without leaving a
    // transaction half begun.
    __db.assertNotSuspendingTransaction();
    // Room refuses database access on the main thread unless the database was built to allow it,
    // so callers are expected to run these writes on a background thread.
    __db.beginTransaction();
    try {
      // Inserts the beans in array order with one compiled statement. If the third of three beans
      // fails, setTransactionSuccessful is never reached and endTransaction rolls back the first
      // two too. An empty array opens and commits an empty transaction.
      __insertionAdapterOfVideoInfoBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      // Runs whether or not the insert threw. It commits only if setTransactionSuccessful ran
      // before it; otherwise it rolls back, so the database never keeps part of a batch.
      __db.endTransaction();
    }
  }

  @Override
  public void insertVideoList(List<VideoInfoBean> bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoInfoBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAddressBook(AddressBookBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAddressBookBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertCustomVideos(CustomVideoInfoBean... bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCustomVideoInfoBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAddressBook(AddressBookBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAddressBookBean.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCustomVideo(CustomVideoInfoBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCustomVideoInfoBean.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateVideos(VideoInfoBean... bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfVideoInfoBean.handleMultiple(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCustomVideos(CustomVideoInfoBean... bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCustomVideoInfoBean.handleMultiple(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VideoInfoBean> getSelectedVideos() {
    // Only rows whose choose_this is exactly 1 are returned. NULL = 1 is not true in SQL, so rows
    // never given a value are left out. The query has no ORDER BY, so the list order is whatever
    // SQLite yields.
    final String _sql = "SELECT * from VideoInfoBean WHERE choose_this=1";
    // The zero-argument statement comes from Room's shared pool. It must be returned with release
    // once the cursor is done, which the finally block does after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument asks for the live cursor rather than an in-memory copy, and null means no
    // cancellation signal. The cursor must be closed, and the finally block guarantees that.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up once by name before the loop, so the table's physical column order
      // does not matter. A missing column throws IllegalArgumentException before any bean is
      // built.
      final int _cursorIndexOfUniqid = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqid");
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
      final int _cursorIndexOfSmallImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "small_image_url");
      final int _cursorIndexOfBigImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "big_image_url");
      final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfHasVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "has_voice");
      final int _cursorIndexOfEchelon = CursorUtil.getColumnIndexOrThrow(_cursor, "echelon");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfHeNative = CursorUtil.getColumnIndexOrThrow(_cursor, "he_native");
      final int _cursorIndexOfChooseThis = CursorUtil.getColumnIndexOrThrow(_cursor, "choose_this");
      // Presizes the list to the row count so adding every row never grows the backing array.
      final List<VideoInfoBean> _result = new ArrayList<VideoInfoBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoInfoBean _item;
        _item = new VideoInfoBean();
        final String _tmpUniqid;
        // getString returns null for a NULL text column, so the string fields need no isNull
        // check. A NULL uniqid simply comes back as null on the bean.
        _tmpUniqid = _cursor.getString(_cursorIndexOfUniqid);
        _item.setUniqid(_tmpUniqid);
        final String _tmpVideoUrl;
        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        _item.setVideoUrl(_tmpVideoUrl);
        final String _tmpSmall_image_url;
        _tmpSmall_image_url = _cursor.getString(_cursorIndexOfSmallImageUrl);
        _item.setSmallImageUrl(_tmpSmall_image_url);
        final String _tmpBig_image_url;
        _tmpBig_image_url = _cursor.getString(_cursorIndexOfBigImageUrl);
        _item.setBigImageUrl(_tmpBig_image_url);
        final String _tmpItem_name;
        _tmpItem_name = _cursor.getString(_cursorIndexOfItemName);
        _item.setItemName(_tmpItem_name);
        final long _tmpUpdate_time;
        // Read without an isNull check because the bean takes a primitive long here. The insert
        // and update binds always write a number to this column.
        _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdate_time);
        final Long _tmpExpire_time;
        if (_cursor.isNull(_cursorIndexOfExpireTime)) {
          _tmpExpire_time = null;
        } else {
          _tmpExpire_time = _cursor.getLong(_cursorIndexOfExpireTime);
        }
        _item.setExpireTime(_tmpExpire_time);
        final String _tmpFile_name;
        _tmpFile_name = _cursor.getString(_cursorIndexOfFileName);
        _item.setFileName(_tmpFile_name);
        final Boolean _tmpHas_voice;
        final Integer _tmp;
        // Two steps mirror the bind side. A NULL becomes a null Integer and then a null Boolean;
        // otherwise any non-zero value is true. So 1 gives true, 0 gives false and NULL gives
        // null.
        if (_cursor.isNull(_cursorIndexOfHasVoice)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfHasVoice);
        }
        if (_tmp == null) {
          _tmpHas_voice = null;
        } else {
          _tmpHas_voice = _tmp != 0;
        }
        _item.setHasVoice(_tmpHas_voice);
        final Integer _tmpEchelon;
        // echelon, position and type are each tested for NULL first, because getInt alone could
        // not tell a stored NULL from a stored 0.
        if (_cursor.isNull(_cursorIndexOfEchelon)) {
          _tmpEchelon = null;
        } else {
          _tmpEchelon = _cursor.getInt(_cursorIndexOfEchelon);
        }
        _item.setEchelon(_tmpEchelon);
        final Integer _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        }
        _item.setPosition(_tmpPosition);
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        _item.setCategory(_tmpType);
        final boolean _tmpHe_native;
        final int _tmp_1;
        // Read straight as an int with no null branch. The binds always store 0 or 1 here, and any
        // non-zero value maps to true.
        _tmp_1 = _cursor.getInt(_cursorIndexOfHeNative);
        _tmpHe_native = _tmp_1 != 0;
        _item.setAsset(_tmpHe_native);
        final Integer _tmpChoose_this;
        if (_cursor.isNull(_cursorIndexOfChooseThis)) {
          _tmpChoose_this = null;
        } else {
          _tmpChoose_this = _cursor.getInt(_cursorIndexOfChooseThis);
        }
        _item.setChooseThis(_tmpChoose_this);
        _result.add(_item);
      }
      // Returns an empty list, never null, when no row is selected. The finally block still closes
      // the cursor and releases the statement after the return value is computed.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public VideoInfoBean findVideoByFile(String fileName) {
    // Matches file_name exactly. A null fileName binds NULL, which no row equals, so the method
    // returns null rather than rows whose file_name is empty or missing.
    final String _sql = "SELECT * from VideoInfoBean WHERE file_name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (fileName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUniqid = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqid");
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
      final int _cursorIndexOfSmallImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "small_image_url");
      final int _cursorIndexOfBigImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "big_image_url");
      final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfHasVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "has_voice");
      final int _cursorIndexOfEchelon = CursorUtil.getColumnIndexOrThrow(_cursor, "echelon");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfHeNative = CursorUtil.getColumnIndexOrThrow(_cursor, "he_native");
      final int _cursorIndexOfChooseThis = CursorUtil.getColumnIndexOrThrow(_cursor, "choose_this");
      final VideoInfoBean _result;
      // Only the first row is mapped. The query has no ORDER BY, so if several rows share a
      // file_name, which one comes back is up to SQLite.
      if(_cursor.moveToFirst()) {
        _result = new VideoInfoBean();
        final String _tmpUniqid;
        _tmpUniqid = _cursor.getString(_cursorIndexOfUniqid);
        _result.setUniqid(_tmpUniqid);
        final String _tmpVideoUrl;
        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        _result.setVideoUrl(_tmpVideoUrl);
        final String _tmpSmall_image_url;
        _tmpSmall_image_url = _cursor.getString(_cursorIndexOfSmallImageUrl);
        _result.setSmallImageUrl(_tmpSmall_image_url);
        final String _tmpBig_image_url;
        _tmpBig_image_url = _cursor.getString(_cursorIndexOfBigImageUrl);
        _result.setBigImageUrl(_tmpBig_image_url);
        final String _tmpItem_name;
        _tmpItem_name = _cursor.getString(_cursorIndexOfItemName);
        _result.setItemName(_tmpItem_name);
        final long _tmpUpdate_time;
        _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdate_time);
        final Long _tmpExpire_time;
        if (_cursor.isNull(_cursorIndexOfExpireTime)) {
          _tmpExpire_time = null;
        } else {
          _tmpExpire_time = _cursor.getLong(_cursorIndexOfExpireTime);
        }
        _result.setExpireTime(_tmpExpire_time);
        final String _tmpFile_name;
        _tmpFile_name = _cursor.getString(_cursorIndexOfFileName);
        _result.setFileName(_tmpFile_name);
        final Boolean _tmpHas_voice;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfHasVoice)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfHasVoice);
        }
        if (_tmp == null) {
          _tmpHas_voice = null;
        } else {
          _tmpHas_voice = _tmp != 0;
        }
        _result.setHasVoice(_tmpHas_voice);
        final Integer _tmpEchelon;
        if (_cursor.isNull(_cursorIndexOfEchelon)) {
          _tmpEchelon = null;
        } else {
          _tmpEchelon = _cursor.getInt(_cursorIndexOfEchelon);
        }
        _result.setEchelon(_tmpEchelon);
        final Integer _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        }
        _result.setPosition(_tmpPosition);
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        _result.setCategory(_tmpType);
        final boolean _tmpHe_native;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHeNative);
        _tmpHe_native = _tmp_1 != 0;
        _result.setAsset(_tmpHe_native);
        final Integer _tmpChoose_this;
        if (_cursor.isNull(_cursorIndexOfChooseThis)) {
          _tmpChoose_this = null;
        } else {
          _tmpChoose_this = _cursor.getInt(_cursorIndexOfChooseThis);
        }
        _result.setChooseThis(_tmpChoose_this);
      } else {
        // No matching row gives null, not an empty bean. Callers must check before using the
        // result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public VideoInfoBean findNativeAddVideo() {
    // The uniqid is fixed in the SQL text, so no parameter is bound and the statement is acquired
    // with zero arguments. The row is found only if it was stored under exactly that literal key.
    final String _sql = "SELECT * from VideoInfoBean WHERE uniqid='add_native_f'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUniqid = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqid");
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
      final int _cursorIndexOfSmallImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "small_image_url");
      final int _cursorIndexOfBigImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "big_image_url");
      final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfHasVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "has_voice");
      final int _cursorIndexOfEchelon = CursorUtil.getColumnIndexOrThrow(_cursor, "echelon");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfHeNative = CursorUtil.getColumnIndexOrThrow(_cursor, "he_native");
      final int _cursorIndexOfChooseThis = CursorUtil.getColumnIndexOrThrow(_cursor, "choose_this");
      final VideoInfoBean _result;
      // Maps at most the first matching row. The update and delete adapters key rows by uniqid,
      // and this lookup relies on that same column.
      if(_cursor.moveToFirst()) {
        _result = new VideoInfoBean();
        final String _tmpUniqid;
        _tmpUniqid = _cursor.getString(_cursorIndexOfUniqid);
        _result.setUniqid(_tmpUniqid);
        final String _tmpVideoUrl;
        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        _result.setVideoUrl(_tmpVideoUrl);
        final String _tmpSmall_image_url;
        _tmpSmall_image_url = _cursor.getString(_cursorIndexOfSmallImageUrl);
        _result.setSmallImageUrl(_tmpSmall_image_url);
        final String _tmpBig_image_url;
        _tmpBig_image_url = _cursor.getString(_cursorIndexOfBigImageUrl);
        _result.setBigImageUrl(_tmpBig_image_url);
        final String _tmpItem_name;
        _tmpItem_name = _cursor.getString(_cursorIndexOfItemName);
        _result.setItemName(_tmpItem_name);
        final long _tmpUpdate_time;
        _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdate_time);
        final Long _tmpExpire_time;
        if (_cursor.isNull(_cursorIndexOfExpireTime)) {
          _tmpExpire_time = null;
        } else {
          _tmpExpire_time = _cursor.getLong(_cursorIndexOfExpireTime);
        }
        _result.setExpireTime(_tmpExpire_time);
        final String _tmpFile_name;
        _tmpFile_name = _cursor.getString(_cursorIndexOfFileName);
        _result.setFileName(_tmpFile_name);
        final Boolean _tmpHas_voice;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfHasVoice)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfHasVoice);
        }
        if (_tmp == null) {
          _tmpHas_voice = null;
        } else {
          _tmpHas_voice = _tmp != 0;
        }
        _result.setHasVoice(_tmpHas_voice);
        final Integer _tmpEchelon;
        if (_cursor.isNull(_cursorIndexOfEchelon)) {
          _tmpEchelon = null;
        } else {
          _tmpEchelon = _cursor.getInt(_cursorIndexOfEchelon);
        }
        _result.setEchelon(_tmpEchelon);
        final Integer _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        }
        _result.setPosition(_tmpPosition);
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        _result.setCategory(_tmpType);
        final boolean _tmpHe_native;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHeNative);
        _tmpHe_native = _tmp_1 != 0;
        _result.setAsset(_tmpHe_native);
        final Integer _tmpChoose_this;
        if (_cursor.isNull(_cursorIndexOfChooseThis)) {
          _tmpChoose_this = null;
        } else {
          _tmpChoose_this = _cursor.getInt(_cursorIndexOfChooseThis);
        }
        _result.setChooseThis(_tmpChoose_this);
      } else {
        // Null when no row carries the literal uniqid. The caller decides what to do when it is
        // absent.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, VideoInfoBean> updatedVideoFactory() {
    // Sorts by echelon high to low, then by update_time newest first. For rows (echelon 2, time
    // 100), (2, 300) and (5, 50), the order is (5, 50), (2, 300), (2, 100). sortedVideoFactory
    // runs the same SQL.
    final String _sql = "SELECT * from VideoInfoBean ORDER BY echelon DESC,update_time DESC";
    // Acquired once and shared by every data source this factory creates. It is not released here,
    // because those sources keep executing it as pages and counts are loaded.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, VideoInfoBean>() {
      @Override
      public LimitOffsetDataSource<VideoInfoBean> create() {
        // The table name registers the source for invalidation when VideoInfoBean changes. false
        // means the count query and each page query run separately rather than inside one read
        // transaction.
        return new LimitOffsetDataSource<VideoInfoBean>(__db, _statement, false, "VideoInfoBean") {
          @Override
          protected List<VideoInfoBean> convertRows(Cursor cursor) {
            final int _cursorIndexOfUniqid = CursorUtil.getColumnIndexOrThrow(cursor, "uniqid");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "video_url");
            final int _cursorIndexOfSmallImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "small_image_url");
            final int _cursorIndexOfBigImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "big_image_url");
            final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(cursor, "item_name");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
            final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(cursor, "expire_time");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
            final int _cursorIndexOfHasVoice = CursorUtil.getColumnIndexOrThrow(cursor, "has_voice");
            final int _cursorIndexOfEchelon = CursorUtil.getColumnIndexOrThrow(cursor, "echelon");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfHeNative = CursorUtil.getColumnIndexOrThrow(cursor, "he_native");
            final int _cursorIndexOfChooseThis = CursorUtil.getColumnIndexOrThrow(cursor, "choose_this");
            // Sized to the page's row count, not the table's. A page of 20 rows allocates room for
            // 20 beans.
            final List<VideoInfoBean> _result = new ArrayList<VideoInfoBean>(cursor.getCount());
            while(cursor.moveToNext()) {
              final VideoInfoBean _item;
              _item = new VideoInfoBean();
              final String _tmpUniqid;
              _tmpUniqid = cursor.getString(_cursorIndexOfUniqid);
              _item.setUniqid(_tmpUniqid);
              final String _tmpVideoUrl;
              _tmpVideoUrl = cursor.getString(_cursorIndexOfVideoUrl);
              _item.setVideoUrl(_tmpVideoUrl);
              final String _tmpSmall_image_url;
              _tmpSmall_image_url = cursor.getString(_cursorIndexOfSmallImageUrl);
              _item.setSmallImageUrl(_tmpSmall_image_url);
              final String _tmpBig_image_url;
              _tmpBig_image_url = cursor.getString(_cursorIndexOfBigImageUrl);
              _item.setBigImageUrl(_tmpBig_image_url);
              final String _tmpItem_name;
              _tmpItem_name = cursor.getString(_cursorIndexOfItemName);
              _item.setItemName(_tmpItem_name);
              final long _tmpUpdate_time;
              _tmpUpdate_time = cursor.getLong(_cursorIndexOfUpdateTime);
              _item.setUpdateTime(_tmpUpdate_time);
              final Long _tmpExpire_time;
              if (cursor.isNull(_cursorIndexOfExpireTime)) {
                _tmpExpire_time = null;
              } else {
                _tmpExpire_time = cursor.getLong(_cursorIndexOfExpireTime);
              }
              _item.setExpireTime(_tmpExpire_time);
              final String _tmpFile_name;
              _tmpFile_name = cursor.getString(_cursorIndexOfFileName);
              _item.setFileName(_tmpFile_name);
              final Boolean _tmpHas_voice;
              final Integer _tmp;
              if (cursor.isNull(_cursorIndexOfHasVoice)) {
                _tmp = null;
              } else {
                _tmp = cursor.getInt(_cursorIndexOfHasVoice);
              }
              if (_tmp == null) {
                _tmpHas_voice = null;
              } else {
                _tmpHas_voice = _tmp != 0;
              }
              _item.setHasVoice(_tmpHas_voice);
              final Integer _tmpEchelon;
              // echelon can be NULL. SQLite ranks NULL below every number, so under DESC ordering
              // rows without an echelon come last, after every ranked row.
              if (cursor.isNull(_cursorIndexOfEchelon)) {
                _tmpEchelon = null;
              } else {
                _tmpEchelon = cursor.getInt(_cursorIndexOfEchelon);
              }
              _item.setEchelon(_tmpEchelon);
              final Integer _tmpPosition;
              if (cursor.isNull(_cursorIndexOfPosition)) {
                _tmpPosition = null;
              } else {
                _tmpPosition = cursor.getInt(_cursorIndexOfPosition);
              }
              _item.setPosition(_tmpPosition);
              final Integer _tmpType;
              if (cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = cursor.getInt(_cursorIndexOfType);
              }
              _item.setCategory(_tmpType);
              final boolean _tmpHe_native;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfHeNative);
              _tmpHe_native = _tmp_1 != 0;
              _item.setAsset(_tmpHe_native);
              final Integer _tmpChoose_this;
              if (cursor.isNull(_cursorIndexOfChooseThis)) {
                _tmpChoose_this = null;
              } else {
                _tmpChoose_this = cursor.getInt(_cursorIndexOfChooseThis);
              }
              _item.setChooseThis(_tmpChoose_this);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, VideoInfoBean> randomVideoFactory() {
    // Rows are grouped by echelon from high to low, and order inside each echelon is drawn by
    // RANDOM(). RANDOM() is evaluated each time the query runs, and the paged source runs it for
    // the count and again for every page it loads.
    final String _sql = "SELECT * from VideoInfoBean ORDER BY echelon DESC, RANDOM()";
    // Like the other factories, it keeps this pooled statement for the life of the data sources it
    // creates instead of releasing it at once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, VideoInfoBean>() {
      @Override
      public LimitOffsetDataSource<VideoInfoBean> create() {
        // Invalidated by any write to VideoInfoBean, after which a new source reruns the query and
        // draws a new random order.
        return new LimitOffsetDataSource<VideoInfoBean>(__db, _statement, false, "VideoInfoBean") {
          @Override
          protected List<VideoInfoBean> convertRows(Cursor cursor) {
            final int _cursorIndexOfUniqid = CursorUtil.getColumnIndexOrThrow(cursor, "uniqid");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "video_url");
            final int _cursorIndexOfSmallImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "small_image_url");
            final int _cursorIndexOfBigImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "big_image_url");
            final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(cursor, "item_name");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
            final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(cursor, "expire_time");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
            final int _cursorIndexOfHasVoice = CursorUtil.getColumnIndexOrThrow(cursor, "has_voice");
            final int _cursorIndexOfEchelon = CursorUtil.getColumnIndexOrThrow(cursor, "echelon");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfHeNative = CursorUtil.getColumnIndexOrThrow(cursor, "he_native");
            final int _cursorIndexOfChooseThis = CursorUtil.getColumnIndexOrThrow(cursor, "choose_this");
            final List<VideoInfoBean> _result = new ArrayList<VideoInfoBean>(cursor.getCount());
            // Maps rows in the order the page query returned them. The random order is fixed by
            // SQLite, and nothing here reorders it.
            while(cursor.moveToNext()) {
              final VideoInfoBean _item;
              _item = new VideoInfoBean();
              final String _tmpUniqid;
              _tmpUniqid = cursor.getString(_cursorIndexOfUniqid);
              _item.setUniqid(_tmpUniqid);
              final String _tmpVideoUrl;
              _tmpVideoUrl = cursor.getString(_cursorIndexOfVideoUrl);
              _item.setVideoUrl(_tmpVideoUrl);
              final String _tmpSmall_image_url;
              _tmpSmall_image_url = cursor.getString(_cursorIndexOfSmallImageUrl);
              _item.setSmallImageUrl(_tmpSmall_image_url);
              final String _tmpBig_image_url;
              _tmpBig_image_url = cursor.getString(_cursorIndexOfBigImageUrl);
              _item.setBigImageUrl(_tmpBig_image_url);
              final String _tmpItem_name;
              _tmpItem_name = cursor.getString(_cursorIndexOfItemName);
              _item.setItemName(_tmpItem_name);
              final long _tmpUpdate_time;
              _tmpUpdate_time = cursor.getLong(_cursorIndexOfUpdateTime);
              _item.setUpdateTime(_tmpUpdate_time);
              final Long _tmpExpire_time;
              if (cursor.isNull(_cursorIndexOfExpireTime)) {
                _tmpExpire_time = null;
              } else {
                _tmpExpire_time = cursor.getLong(_cursorIndexOfExpireTime);
              }
              _item.setExpireTime(_tmpExpire_time);
              final String _tmpFile_name;
              _tmpFile_name = cursor.getString(_cursorIndexOfFileName);
              _item.setFileName(_tmpFile_name);
              final Boolean _tmpHas_voice;
              final Integer _tmp;
              if (cursor.isNull(_cursorIndexOfHasVoice)) {
                _tmp = null;
              } else {
                _tmp = cursor.getInt(_cursorIndexOfHasVoice);
              }
              if (_tmp == null) {
                _tmpHas_voice = null;
              } else {
                _tmpHas_voice = _tmp != 0;
              }
              _item.setHasVoice(_tmpHas_voice);
              final Integer _tmpEchelon;
              if (cursor.isNull(_cursorIndexOfEchelon)) {
                _tmpEchelon = null;
              } else {
                _tmpEchelon = cursor.getInt(_cursorIndexOfEchelon);
              }
              _item.setEchelon(_tmpEchelon);
              final Integer _tmpPosition;
              if (cursor.isNull(_cursorIndexOfPosition)) {
                _tmpPosition = null;
              } else {
                _tmpPosition = cursor.getInt(_cursorIndexOfPosition);
              }
              _item.setPosition(_tmpPosition);
              final Integer _tmpType;
              if (cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = cursor.getInt(_cursorIndexOfType);
              }
              _item.setCategory(_tmpType);
              final boolean _tmpHe_native;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfHeNative);
              _tmpHe_native = _tmp_1 != 0;
              _item.setAsset(_tmpHe_native);
              final Integer _tmpChoose_this;
              if (cursor.isNull(_cursorIndexOfChooseThis)) {
                _tmpChoose_this = null;
              } else {
                _tmpChoose_this = cursor.getInt(_cursorIndexOfChooseThis);
              }
              _item.setChooseThis(_tmpChoose_this);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, VideoInfoBean> type1VideoFactory() {
    // Keeps rows whose type column, the bean's category, is 1 or -1. A row with -1 therefore
    // appears in both this list and type2VideoFactory's. Rows with NULL or any other type appear
    // in neither. There is no second sort key, so rows with equal echelon come in no fixed order.
    final String _sql = "SELECT * from VideoInfoBean where type=1 or type=-1 ORDER BY echelon DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, VideoInfoBean>() {
      @Override
      public LimitOffsetDataSource<VideoInfoBean> create() {
        // Invalidation is tied to the whole VideoInfoBean table. A change to a row outside type 1
        // or -1 still makes the paging library rebuild this source.
        return new LimitOffsetDataSource<VideoInfoBean>(__db, _statement, false, "VideoInfoBean") {
          @Override
          protected List<VideoInfoBean> convertRows(Cursor cursor) {
            final int _cursorIndexOfUniqid = CursorUtil.getColumnIndexOrThrow(cursor, "uniqid");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "video_url");
            final int _cursorIndexOfSmallImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "small_image_url");
            final int _cursorIndexOfBigImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "big_image_url");
            final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(cursor, "item_name");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
            final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(cursor, "expire_time");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
            final int _cursorIndexOfHasVoice = CursorUtil.getColumnIndexOrThrow(cursor, "has_voice");
            final int _cursorIndexOfEchelon = CursorUtil.getColumnIndexOrThrow(cursor, "echelon");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfHeNative = CursorUtil.getColumnIndexOrThrow(cursor, "he_native");
            final int _cursorIndexOfChooseThis = CursorUtil.getColumnIndexOrThrow(cursor, "choose_this");
            final List<VideoInfoBean> _result = new ArrayList<VideoInfoBean>(cursor.getCount());
            // Each row is mapped exactly as in the other video readers, including the three-state
            // hasVoice and the 0-or-1 he_native, so beans from any video query look the same to
            // callers.
            while(cursor.moveToNext()) {
              final VideoInfoBean _item;
              _item = new VideoInfoBean();
              final String _tmpUniqid;
              _tmpUniqid = cursor.getString(_cursorIndexOfUniqid);
              _item.setUniqid(_tmpUniqid);
              final String _tmpVideoUrl;
              _tmpVideoUrl = cursor.getString(_cursorIndexOfVideoUrl);
              _item.setVideoUrl(_tmpVideoUrl);
              final String _tmpSmall_image_url;
              _tmpSmall_image_url = cursor.getString(_cursorIndexOfSmallImageUrl);
              _item.setSmallImageUrl(_tmpSmall_image_url);
              final String _tmpBig_image_url;
              _tmpBig_image_url = cursor.getString(_cursorIndexOfBigImageUrl);
              _item.setBigImageUrl(_tmpBig_image_url);
              final String _tmpItem_name;
              _tmpItem_name = cursor.getString(_cursorIndexOfItemName);
              _item.setItemName(_tmpItem_name);
              final long _tmpUpdate_time;
              _tmpUpdate_time = cursor.getLong(_cursorIndexOfUpdateTime);
              _item.setUpdateTime(_tmpUpdate_time);
              final Long _tmpExpire_time;
              if (cursor.isNull(_cursorIndexOfExpireTime)) {
                _tmpExpire_time = null;
              } else {
                _tmpExpire_time = cursor.getLong(_cursorIndexOfExpireTime);
              }
              _item.setExpireTime(_tmpExpire_time);
              final String _tmpFile_name;
              _tmpFile_name = cursor.getString(_cursorIndexOfFileName);
              _item.setFileName(_tmpFile_name);
              final Boolean _tmpHas_voice;
              final Integer _tmp;
              if (cursor.isNull(_cursorIndexOfHasVoice)) {
                _tmp = null;
              } else {
                _tmp = cursor.getInt(_cursorIndexOfHasVoice);
              }
              if (_tmp == null) {
                _tmpHas_voice = null;
              } else {
                _tmpHas_voice = _tmp != 0;
              }
              _item.setHasVoice(_tmpHas_voice);
              final Integer _tmpEchelon;
              if (cursor.isNull(_cursorIndexOfEchelon)) {
                _tmpEchelon = null;
              } else {
                _tmpEchelon = cursor.getInt(_cursorIndexOfEchelon);
              }
              _item.setEchelon(_tmpEchelon);
              final Integer _tmpPosition;
              if (cursor.isNull(_cursorIndexOfPosition)) {
                _tmpPosition = null;
              } else {
                _tmpPosition = cursor.getInt(_cursorIndexOfPosition);
              }
              _item.setPosition(_tmpPosition);
              final Integer _tmpType;
              if (cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = cursor.getInt(_cursorIndexOfType);
              }
              _item.setCategory(_tmpType);
              final boolean _tmpHe_native;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfHeNative);
              _tmpHe_native = _tmp_1 != 0;
              _item.setAsset(_tmpHe_native);
              final Integer _tmpChoose_this;
              if (cursor.isNull(_cursorIndexOfChooseThis)) {
                _tmpChoose_this = null;
              } else {
                _tmpChoose_this = cursor.getInt(_cursorIndexOfChooseThis);
              }
              _item.setChooseThis(_tmpChoose_this);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, VideoInfoBean> sortedVideoFactory() {
    // Same ordering as updatedVideoFactory: echelon descending, then update_time descending. The
    // two factories hold separate pooled statements, and their data sources are invalidated
    // independently.
    final String _sql = "SELECT * from VideoInfoBean ORDER BY echelon DESC,update_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, VideoInfoBean>() {
      @Override
      public LimitOffsetDataSource<VideoInfoBean> create() {
        // Registered on the VideoInfoBean table, so inserts, updates and deletes through the
        // adapters above all cause a fresh source to be created.
        return new LimitOffsetDataSource<VideoInfoBean>(__db, _statement, false, "VideoInfoBean") {
          @Override
          protected List<VideoInfoBean> convertRows(Cursor cursor) {
            final int _cursorIndexOfUniqid = CursorUtil.getColumnIndexOrThrow(cursor, "uniqid");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "video_url");
            final int _cursorIndexOfSmallImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "small_image_url");
            final int _cursorIndexOfBigImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "big_image_url");
            final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(cursor, "item_name");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
            final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(cursor, "expire_time");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
            final int _cursorIndexOfHasVoice = CursorUtil.getColumnIndexOrThrow(cursor, "has_voice");
            final int _cursorIndexOfEchelon = CursorUtil.getColumnIndexOrThrow(cursor, "echelon");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfHeNative = CursorUtil.getColumnIndexOrThrow(cursor, "he_native");
            final int _cursorIndexOfChooseThis = CursorUtil.getColumnIndexOrThrow(cursor, "choose_this");
            final List<VideoInfoBean> _result = new ArrayList<VideoInfoBean>(cursor.getCount());
            while(cursor.moveToNext()) {
              final VideoInfoBean _item;
              _item = new VideoInfoBean();
              final String _tmpUniqid;
              _tmpUniqid = cursor.getString(_cursorIndexOfUniqid);
              _item.setUniqid(_tmpUniqid);
              final String _tmpVideoUrl;
              _tmpVideoUrl = cursor.getString(_cursorIndexOfVideoUrl);
              _item.setVideoUrl(_tmpVideoUrl);
              final String _tmpSmall_image_url;
              _tmpSmall_image_url = cursor.getString(_cursorIndexOfSmallImageUrl);
              _item.setSmallImageUrl(_tmpSmall_image_url);
              final String _tmpBig_image_url;
              _tmpBig_image_url = cursor.getString(_cursorIndexOfBigImageUrl);
              _item.setBigImageUrl(_tmpBig_image_url);
              final String _tmpItem_name;
              _tmpItem_name = cursor.getString(_cursorIndexOfItemName);
              _item.setItemName(_tmpItem_name);
              final long _tmpUpdate_time;
              _tmpUpdate_time = cursor.getLong(_cursorIndexOfUpdateTime);
              _item.setUpdateTime(_tmpUpdate_time);
              final Long _tmpExpire_time;
              if (cursor.isNull(_cursorIndexOfExpireTime)) {
                _tmpExpire_time = null;
              } else {
                _tmpExpire_time = cursor.getLong(_cursorIndexOfExpireTime);
              }
              _item.setExpireTime(_tmpExpire_time);
              final String _tmpFile_name;
              _tmpFile_name = cursor.getString(_cursorIndexOfFileName);
              _item.setFileName(_tmpFile_name);
              final Boolean _tmpHas_voice;
              final Integer _tmp;
              if (cursor.isNull(_cursorIndexOfHasVoice)) {
                _tmp = null;
              } else {
                _tmp = cursor.getInt(_cursorIndexOfHasVoice);
              }
              if (_tmp == null) {
                _tmpHas_voice = null;
              } else {
                _tmpHas_voice = _tmp != 0;
              }
              _item.setHasVoice(_tmpHas_voice);
              final Integer _tmpEchelon;
              if (cursor.isNull(_cursorIndexOfEchelon)) {
                _tmpEchelon = null;
              } else {
                _tmpEchelon = cursor.getInt(_cursorIndexOfEchelon);
              }
              _item.setEchelon(_tmpEchelon);
              final Integer _tmpPosition;
              if (cursor.isNull(_cursorIndexOfPosition)) {
                _tmpPosition = null;
              } else {
                _tmpPosition = cursor.getInt(_cursorIndexOfPosition);
              }
              _item.setPosition(_tmpPosition);
              final Integer _tmpType;
              if (cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = cursor.getInt(_cursorIndexOfType);
              }
              _item.setCategory(_tmpType);
              final boolean _tmpHe_native;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfHeNative);
              _tmpHe_native = _tmp_1 != 0;
              _item.setAsset(_tmpHe_native);
              final Integer _tmpChoose_this;
              if (cursor.isNull(_cursorIndexOfChooseThis)) {
                _tmpChoose_this = null;
              } else {
                _tmpChoose_this = cursor.getInt(_cursorIndexOfChooseThis);
              }
              _item.setChooseThis(_tmpChoose_this);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, VideoInfoBean> type2VideoFactory() {
    // Keeps rows whose type is 2 or -1, ordered only by echelon descending. Together with
    // type1VideoFactory, -1 marks rows shown in both lists.
    final String _sql = "SELECT * from VideoInfoBean where type=2 or type=-1 ORDER BY echelon DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, VideoInfoBean>() {
      @Override
      public LimitOffsetDataSource<VideoInfoBean> create() {
        // Invalidated by any VideoInfoBean write, whether or not the changed row has type 2 or -1.
        return new LimitOffsetDataSource<VideoInfoBean>(__db, _statement, false, "VideoInfoBean") {
          @Override
          protected List<VideoInfoBean> convertRows(Cursor cursor) {
            final int _cursorIndexOfUniqid = CursorUtil.getColumnIndexOrThrow(cursor, "uniqid");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "video_url");
            final int _cursorIndexOfSmallImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "small_image_url");
            final int _cursorIndexOfBigImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "big_image_url");
            final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(cursor, "item_name");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
            final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(cursor, "expire_time");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
            final int _cursorIndexOfHasVoice = CursorUtil.getColumnIndexOrThrow(cursor, "has_voice");
            final int _cursorIndexOfEchelon = CursorUtil.getColumnIndexOrThrow(cursor, "echelon");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfHeNative = CursorUtil.getColumnIndexOrThrow(cursor, "he_native");
            final int _cursorIndexOfChooseThis = CursorUtil.getColumnIndexOrThrow(cursor, "choose_this");
            final List<VideoInfoBean> _result = new ArrayList<VideoInfoBean>(cursor.getCount());
            while(cursor.moveToNext()) {
              final VideoInfoBean _item;
              _item = new VideoInfoBean();
              final String _tmpUniqid;
              _tmpUniqid = cursor.getString(_cursorIndexOfUniqid);
              _item.setUniqid(_tmpUniqid);
              final String _tmpVideoUrl;
              _tmpVideoUrl = cursor.getString(_cursorIndexOfVideoUrl);
              _item.setVideoUrl(_tmpVideoUrl);
              final String _tmpSmall_image_url;
              _tmpSmall_image_url = cursor.getString(_cursorIndexOfSmallImageUrl);
              _item.setSmallImageUrl(_tmpSmall_image_url);
              final String _tmpBig_image_url;
              _tmpBig_image_url = cursor.getString(_cursorIndexOfBigImageUrl);
              _item.setBigImageUrl(_tmpBig_image_url);
              final String _tmpItem_name;
              _tmpItem_name = cursor.getString(_cursorIndexOfItemName);
              _item.setItemName(_tmpItem_name);
              final long _tmpUpdate_time;
              _tmpUpdate_time = cursor.getLong(_cursorIndexOfUpdateTime);
              _item.setUpdateTime(_tmpUpdate_time);
              final Long _tmpExpire_time;
              if (cursor.isNull(_cursorIndexOfExpireTime)) {
                _tmpExpire_time = null;
              } else {
                _tmpExpire_time = cursor.getLong(_cursorIndexOfExpireTime);
              }
              _item.setExpireTime(_tmpExpire_time);
              final String _tmpFile_name;
              _tmpFile_name = cursor.getString(_cursorIndexOfFileName);
              _item.setFileName(_tmpFile_name);
              final Boolean _tmpHas_voice;
              final Integer _tmp;
              if (cursor.isNull(_cursorIndexOfHasVoice)) {
                _tmp = null;
              } else {
                _tmp = cursor.getInt(_cursorIndexOfHasVoice);
              }
              if (_tmp == null) {
                _tmpHas_voice = null;
              } else {
                _tmpHas_voice = _tmp != 0;
              }
              _item.setHasVoice(_tmpHas_voice);
              final Integer _tmpEchelon;
              if (cursor.isNull(_cursorIndexOfEchelon)) {
                _tmpEchelon = null;
              } else {
                _tmpEchelon = cursor.getInt(_cursorIndexOfEchelon);
              }
              _item.setEchelon(_tmpEchelon);
              final Integer _tmpPosition;
              if (cursor.isNull(_cursorIndexOfPosition)) {
                _tmpPosition = null;
              } else {
                _tmpPosition = cursor.getInt(_cursorIndexOfPosition);
              }
              _item.setPosition(_tmpPosition);
              final Integer _tmpType;
              if (cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = cursor.getInt(_cursorIndexOfType);
              }
              _item.setCategory(_tmpType);
              final boolean _tmpHe_native;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfHeNative);
              _tmpHe_native = _tmp_1 != 0;
              _item.setAsset(_tmpHe_native);
              final Integer _tmpChoose_this;
              if (cursor.isNull(_cursorIndexOfChooseThis)) {
                _tmpChoose_this = null;
              } else {
                _tmpChoose_this = cursor.getInt(_cursorIndexOfChooseThis);
              }
              _item.setChooseThis(_tmpChoose_this);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public List<CustomVideoInfoBean> getSelectedCustomVideos() {
    // Returns only custom videos whose choose_this is exactly 1. NULL and other values are left
    // out, and the list has no defined order.
    final String _sql = "SELECT * from CustomVideoInfoBean WHERE choose_this=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The eight column indexes are resolved by name up front. A missing column throws before any
      // row is read.
      final int _cursorIndexOfUniqid = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqid");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "video_path");
      final int _cursorIndexOfOriginVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_video_path");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
      final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfChooseThis = CursorUtil.getColumnIndexOrThrow(_cursor, "choose_this");
      final List<CustomVideoInfoBean> _result = new ArrayList<CustomVideoInfoBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CustomVideoInfoBean _item;
        _item = new CustomVideoInfoBean();
        final String _tmpUniqid;
        _tmpUniqid = _cursor.getString(_cursorIndexOfUniqid);
        _item.setUniqid(_tmpUniqid);
        final String _tmpVideo_path;
        _tmpVideo_path = _cursor.getString(_cursorIndexOfVideoPath);
        _item.setVideoPath(_tmpVideo_path);
        final String _tmpOrigin_video_path;
        _tmpOrigin_video_path = _cursor.getString(_cursorIndexOfOriginVideoPath);
        _item.setOriginVideoPath(_tmpOrigin_video_path);
        final String _tmpImagePath;
        _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        _item.setImagePath(_tmpImagePath);
        final String _tmpItem_name;
        _tmpItem_name = _cursor.getString(_cursorIndexOfItemName);
        _item.setItemName(_tmpItem_name);
        // Read as a primitive long with no null check. The custom video binds always write a
        // number here.
        final long _tmpUpdate_time;
        _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdate_time);
        final String _tmpFile_name;
        _tmpFile_name = _cursor.getString(_cursorIndexOfFileName);
        _item.setFileName(_tmpFile_name);
        final Integer _tmpChoose_this;
        // choose_this is the only nullable numeric column in this table. It is checked so a stored
        // NULL reaches the bean as null rather than 0.
        if (_cursor.isNull(_cursorIndexOfChooseThis)) {
          _tmpChoose_this = null;
        } else {
          _tmpChoose_this = _cursor.getInt(_cursorIndexOfChooseThis);
        }
        _item.setChooseThis(_tmpChoose_this);
        _result.add(_item);
      }
      // An empty list, not null, when nothing is selected. Cursor and statement are freed in the
      // finally block.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, CustomVideoInfoBean> customVideoFactory() {
    // Lists all custom videos newest first by update_time. Rows with equal update_time come in no
    // fixed order.
    final String _sql = "SELECT * FROM CustomVideoInfoBean ORDER BY update_time DESC";
    // Held by every data source this factory creates, since each source reruns it for counts and
    // pages.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, CustomVideoInfoBean>() {
      @Override
      public LimitOffsetDataSource<CustomVideoInfoBean> create() {
        // Registered on CustomVideoInfoBean, so a custom video insert, update or delete
        // invalidates the current source.
        return new LimitOffsetDataSource<CustomVideoInfoBean>(__db, _statement, false, "CustomVideoInfoBean") {
          @Override
          protected List<CustomVideoInfoBean> convertRows(Cursor cursor) {
            final int _cursorIndexOfUniqid = CursorUtil.getColumnIndexOrThrow(cursor, "uniqid");
            final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(cursor, "video_path");
            final int _cursorIndexOfOriginVideoPath = CursorUtil.getColumnIndexOrThrow(cursor, "origin_video_path");
            final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(cursor, "imagePath");
            final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(cursor, "item_name");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
            final int _cursorIndexOfChooseThis = CursorUtil.getColumnIndexOrThrow(cursor, "choose_this");
            final List<CustomVideoInfoBean> _result = new ArrayList<CustomVideoInfoBean>(cursor.getCount());
            while(cursor.moveToNext()) {
              final CustomVideoInfoBean _item;
              _item = new CustomVideoInfoBean();
              final String _tmpUniqid;
              _tmpUniqid = cursor.getString(_cursorIndexOfUniqid);
              _item.setUniqid(_tmpUniqid);
              final String _tmpVideo_path;
              _tmpVideo_path = cursor.getString(_cursorIndexOfVideoPath);
              _item.setVideoPath(_tmpVideo_path);
              final String _tmpOrigin_video_path;
              _tmpOrigin_video_path = cursor.getString(_cursorIndexOfOriginVideoPath);
              _item.setOriginVideoPath(_tmpOrigin_video_path);
              final String _tmpImagePath;
              _tmpImagePath = cursor.getString(_cursorIndexOfImagePath);
              _item.setImagePath(_tmpImagePath);
              final String _tmpItem_name;
              _tmpItem_name = cursor.getString(_cursorIndexOfItemName);
              _item.setItemName(_tmpItem_name);
              final long _tmpUpdate_time;
              _tmpUpdate_time = cursor.getLong(_cursorIndexOfUpdateTime);
              _item.setUpdateTime(_tmpUpdate_time);
              final String _tmpFile_name;
              _tmpFile_name = cursor.getString(_cursorIndexOfFileName);
              _item.setFileName(_tmpFile_name);
              final Integer _tmpChoose_this;
              if (cursor.isNull(_cursorIndexOfChooseThis)) {
                _tmpChoose_this = null;
              } else {
                _tmpChoose_this = cursor.getInt(_cursorIndexOfChooseThis);
              }
              _item.setChooseThis(_tmpChoose_this);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public CustomVideoInfoBean findCustomVideoByPath(String originVideoPath, String uniqid) {
    // Matches a row by either key. Passing (null, "u") binds NULL for the path, which never
    // matches, so only the uniqid "u" is searched; (null, null) returns null.
    final String _sql = "SELECT * from CustomVideoInfoBean where origin_video_path=? or uniqid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (originVideoPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, originVideoPath);
    }
    // The second placeholder is filled independently of the first. Both must be bound, because the
    // statement was acquired with two arguments.
    _argIndex = 2;
    if (uniqid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uniqid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUniqid = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqid");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "video_path");
      final int _cursorIndexOfOriginVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_video_path");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
      final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfChooseThis = CursorUtil.getColumnIndexOrThrow(_cursor, "choose_this");
      final CustomVideoInfoBean _result;
      // Maps only the first row. If the path matches one row and the uniqid another, which of the
      // two is returned is not fixed, since there is no ORDER BY.
      if(_cursor.moveToFirst()) {
        _result = new CustomVideoInfoBean();
        final String _tmpUniqid;
        _tmpUniqid = _cursor.getString(_cursorIndexOfUniqid);
        _result.setUniqid(_tmpUniqid);
        final String _tmpVideo_path;
        _tmpVideo_path = _cursor.getString(_cursorIndexOfVideoPath);
        _result.setVideoPath(_tmpVideo_path);
        final String _tmpOrigin_video_path;
        _tmpOrigin_video_path = _cursor.getString(_cursorIndexOfOriginVideoPath);
        _result.setOriginVideoPath(_tmpOrigin_video_path);
        final String _tmpImagePath;
        _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        _result.setImagePath(_tmpImagePath);
        final String _tmpItem_name;
        _tmpItem_name = _cursor.getString(_cursorIndexOfItemName);
        _result.setItemName(_tmpItem_name);
        final long _tmpUpdate_time;
        _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdate_time);
        final String _tmpFile_name;
        _tmpFile_name = _cursor.getString(_cursorIndexOfFileName);
        _result.setFileName(_tmpFile_name);
        final Integer _tmpChoose_this;
        if (_cursor.isNull(_cursorIndexOfChooseThis)) {
          _tmpChoose_this = null;
        } else {
          _tmpChoose_this = _cursor.getInt(_cursorIndexOfChooseThis);
        }
        _result.setChooseThis(_tmpChoose_this);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CustomVideoInfoBean findCustomVideoByFile(String fileName) {
    // Exact match on file_name. A null fileName matches nothing, and the result is null.
    final String _sql = "SELECT * FROM CustomVideoInfoBean WHERE file_name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (fileName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUniqid = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqid");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "video_path");
      final int _cursorIndexOfOriginVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_video_path");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
      final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfChooseThis = CursorUtil.getColumnIndexOrThrow(_cursor, "choose_this");
      final CustomVideoInfoBean _result;
      // Only the first of several rows with the same file_name is mapped. The choice among them is
      // up to SQLite.
      if(_cursor.moveToFirst()) {
        _result = new CustomVideoInfoBean();
        final String _tmpUniqid;
        _tmpUniqid = _cursor.getString(_cursorIndexOfUniqid);
        _result.setUniqid(_tmpUniqid);
        final String _tmpVideo_path;
        _tmpVideo_path = _cursor.getString(_cursorIndexOfVideoPath);
        _result.setVideoPath(_tmpVideo_path);
        final String _tmpOrigin_video_path;
        _tmpOrigin_video_path = _cursor.getString(_cursorIndexOfOriginVideoPath);
        _result.setOriginVideoPath(_tmpOrigin_video_path);
        final String _tmpImagePath;
        _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        _result.setImagePath(_tmpImagePath);
        final String _tmpItem_name;
        _tmpItem_name = _cursor.getString(_cursorIndexOfItemName);
        _result.setItemName(_tmpItem_name);
        final long _tmpUpdate_time;
        _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdate_time);
        final String _tmpFile_name;
        _tmpFile_name = _cursor.getString(_cursorIndexOfFileName);
        _result.setFileName(_tmpFile_name);
        final Integer _tmpChoose_this;
        if (_cursor.isNull(_cursorIndexOfChooseThis)) {
          _tmpChoose_this = null;
        } else {
          _tmpChoose_this = _cursor.getInt(_cursorIndexOfChooseThis);
        }
        _result.setChooseThis(_tmpChoose_this);
      } else {
        // Null signals that no custom video has that file name.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AddressBookBean findAddressBookById(String id) {
    // Looks up by contactId, the same column the deletion adapter uses as its key. A null id binds
    // NULL and finds nothing.
    final String _sql = "SELECT * FROM AddressBookBean where contactId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The contactId column index is stored under the name OId and feeds setContactId below.
      final int _cursorIndexOfOId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "letter");
      final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
      final int _cursorIndexOfBindVideoFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "bindVideoFileName");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
      final AddressBookBean _result;
      // At most one bean is built. If several rows shared the contactId, only the first would be
      // returned.
      if(_cursor.moveToFirst()) {
        _result = new AddressBookBean();
        final String _tmpO_id;
        _tmpO_id = _cursor.getString(_cursorIndexOfOId);
        _result.setContactId(_tmpO_id);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpPhone_Number;
        _tmpPhone_Number = _cursor.getString(_cursorIndexOfPhoneNumber);
        _result.setPhoneNumber(_tmpPhone_Number);
        final String _tmpLetter;
        _tmpLetter = _cursor.getString(_cursorIndexOfLetter);
        _result.setLetter(_tmpLetter);
        final String _tmpPinyin;
        _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
        _result.setPinyin(_tmpPinyin);
        final String _tmpBindVideoFileName;
        _tmpBindVideoFileName = _cursor.getString(_cursorIndexOfBindVideoFileName);
        _result.setBindVideoFileName(_tmpBindVideoFileName);
        final String _tmpImagePath;
        _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        _result.setImagePath(_tmpImagePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AddressBookBean findAddressBookByPhone(String phoneNumber) {
    // Compares phoneNumber as exact text with no normalising. A stored "555-0100" does not match
    // "5550100", and spacing or prefix differences also miss.
    final String _sql = "SELECT * FROM AddressBookBean where phoneNumber=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (phoneNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoneNumber);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "letter");
      final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
      final int _cursorIndexOfBindVideoFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "bindVideoFileName");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
      final AddressBookBean _result;
      // Only the first matching row is mapped. Two contacts stored with the same number yield
      // whichever SQLite returns first.
      if(_cursor.moveToFirst()) {
        _result = new AddressBookBean();
        final String _tmpO_id;
        _tmpO_id = _cursor.getString(_cursorIndexOfOId);
        _result.setContactId(_tmpO_id);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpPhone_Number;
        _tmpPhone_Number = _cursor.getString(_cursorIndexOfPhoneNumber);
        _result.setPhoneNumber(_tmpPhone_Number);
        final String _tmpLetter;
        _tmpLetter = _cursor.getString(_cursorIndexOfLetter);
        _result.setLetter(_tmpLetter);
        final String _tmpPinyin;
        _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
        _result.setPinyin(_tmpPinyin);
        final String _tmpBindVideoFileName;
        _tmpBindVideoFileName = _cursor.getString(_cursorIndexOfBindVideoFileName);
        _result.setBindVideoFileName(_tmpBindVideoFileName);
        final String _tmpImagePath;
        _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        _result.setImagePath(_tmpImagePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AddressBookBean> getAddressBooks() {
    // Reads every address book row with no ORDER BY. Callers that need sorting must do it
    // themselves.
    final String _sql = "SELECT * FROM AddressBookBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "letter");
      final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
      final int _cursorIndexOfBindVideoFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "bindVideoFileName");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
      // Presized to the full row count. With no rows, the result is an empty list, not null.
      final List<AddressBookBean> _result = new ArrayList<AddressBookBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AddressBookBean _item;
        _item = new AddressBookBean();
        final String _tmpO_id;
        _tmpO_id = _cursor.getString(_cursorIndexOfOId);
        _item.setContactId(_tmpO_id);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpPhone_Number;
        _tmpPhone_Number = _cursor.getString(_cursorIndexOfPhoneNumber);
        _item.setPhoneNumber(_tmpPhone_Number);
        final String _tmpLetter;
        _tmpLetter = _cursor.getString(_cursorIndexOfLetter);
        _item.setLetter(_tmpLetter);
        final String _tmpPinyin;
        _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
        _item.setPinyin(_tmpPinyin);
        final String _tmpBindVideoFileName;
        _tmpBindVideoFileName = _cursor.getString(_cursorIndexOfBindVideoFileName);
        _item.setBindVideoFileName(_tmpBindVideoFileName);
        final String _tmpImagePath;
        _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        _item.setImagePath(_tmpImagePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AddressBookBean> getAnyAddressBook() {
    // LIMIT 1 caps the result at one row, so the list returned has zero or one element. Which row
    // comes back is not fixed.
    final String _sql = "SELECT * FROM AddressBookBean limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "letter");
      final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
      final int _cursorIndexOfBindVideoFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "bindVideoFileName");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
      // getCount is at most 1 here, so the list is created with capacity 0 or 1.
      final List<AddressBookBean> _result = new ArrayList<AddressBookBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AddressBookBean _item;
        _item = new AddressBookBean();
        final String _tmpO_id;
        _tmpO_id = _cursor.getString(_cursorIndexOfOId);
        _item.setContactId(_tmpO_id);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpPhone_Number;
        _tmpPhone_Number = _cursor.getString(_cursorIndexOfPhoneNumber);
        _item.setPhoneNumber(_tmpPhone_Number);
        final String _tmpLetter;
        _tmpLetter = _cursor.getString(_cursorIndexOfLetter);
        _item.setLetter(_tmpLetter);
        final String _tmpPinyin;
        _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
        _item.setPinyin(_tmpPinyin);
        final String _tmpBindVideoFileName;
        _tmpBindVideoFileName = _cursor.getString(_cursorIndexOfBindVideoFileName);
        _item.setBindVideoFileName(_tmpBindVideoFileName);
        final String _tmpImagePath;
        _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        _item.setImagePath(_tmpImagePath);
        _result.add(_item);
      }
      // An empty list means the table has no rows. One element is whichever row SQLite returned
      // first.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
