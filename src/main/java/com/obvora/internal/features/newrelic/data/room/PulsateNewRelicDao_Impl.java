/*
 * Implements PulsateNewRelicDao on a RoomDatabase: it inserts into and deletes from the
 * pulsate_new_relic table, lists rows from it, and reads single rows from the user data, current
 * user and settings tables. Every method is a suspending call wrapped in CoroutinesRoom.execute.
 * Writes run with inTransaction set to true and sit inside begin, setTransactionSuccessful and end
 * calls. Reads run outside a transaction with a cancellation signal. Write statements are built
 * once in the constructor and shared across calls, while each read acquires its own
 * RoomSQLiteQuery and releases it once the cursor is closed.
 */
package com.obvora.internal.features.newrelic.data.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.features.newrelic.data.room.models.PulsateNewRelicDBO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PulsateNewRelicDao_Impl implements PulsateNewRelicDao {
  /**
   * Shared by every query, statement and transaction in this class; the adapter and shared
   * statements are bound to it in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Holds the insert statement; the adapter reuses its compiled statement across inserts.
   */
  private final EntityInsertionAdapter<PulsateNewRelicDBO> __insertionAdapterOfPulsateNewRelicDBO;

  /**
   * The shared delete statements are single objects reused by all callers, so each acquire() below
   * must be matched by a release() or later calls cannot reuse the compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteNewRelicWithUid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNewRelicWithType;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllNewRelic;

  public PulsateNewRelicDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPulsateNewRelicDBO = new EntityInsertionAdapter<PulsateNewRelicDBO>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that breaks a uniqueness constraint overwrites the stored row
        // instead of making the insert fail.
        return "INSERT OR REPLACE INTO `pulsate_new_relic` (`uid`,`timeMilis`,`date`,`newRelicLog`,`newRelicLogType`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PulsateNewRelicDBO value) {
        // Placeholders are 1-based and follow the column order in the INSERT text, so uid is 1 and
        // newRelicLogType is 5; reordering either side breaks the mapping. A null uid is written
        // as SQL NULL rather than skipped.
        if (value.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getUid());
        }
        // timeMilis is a primitive long, so it is bound directly with no null branch.
        statement.bindLong(2, value.getTimeMilis());
        if (value.getDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getDate());
        }
        if (value.getNewRelicLog() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getNewRelicLog());
        }
        if (value.getNewRelicLogType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getNewRelicLogType());
        }
      }
    };
    this.__preparedStmtOfDeleteNewRelicWithUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The uid placeholder is bound per call in deleteNewRelicWithUid; the query text itself
        // never changes.
        final String _query = "DELETE FROM pulsate_new_relic WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteNewRelicWithType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Exact equality match on the type, unlike the substring LIKE used by
        // getAllNewRelicWithType.
        final String _query = "DELETE FROM pulsate_new_relic WHERE newRelicLogType = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllNewRelic = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no placeholders, so deleteAllNewRelic binds nothing before executing.
        final String _query = "DELETE FROM pulsate_new_relic";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every column maps to a plain long or String, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertNewRelic(final PulsateNewRelicDBO pulsateCrashDBO,
      final Continuation<? super Unit> continuation) {
    // The true flag asks Room to run the callable with transaction semantics. The result is
    // delivered through the continuation, so callers see a suspending function that completes with
    // Unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The transaction is opened inside the callable so begin and end run on the same thread as
        // the insert.
        __db.beginTransaction();
        try {
          __insertionAdapterOfPulsateNewRelicDBO.insert(pulsateCrashDBO);
          // Without this mark, endTransaction in the finally block rolls the insert back, which is
          // also what happens when insert throws.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteNewRelicWithUid(final long uid, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The uid is bound before the transaction opens; binding does not touch the database.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNewRelicWithUid.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, uid);
        __db.beginTransaction();
        try {
          // The number of rows removed is ignored, so deleting a uid that does not exist completes
          // normally.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Release comes after endTransaction and inside finally, so the shared statement is
          // handed back even when the delete throws.
          __preparedStmtOfDeleteNewRelicWithUid.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteNewRelicWithType(final String type, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNewRelicWithType.acquire();
        int _argIndex = 1;
        // A null type binds SQL NULL, and "newRelicLogType = NULL" is never true in SQL, so a null
        // argument deletes no rows, including rows whose type is NULL.
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, type);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteNewRelicWithType.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllNewRelic(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction so the finally block always has a
        // statement to release.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllNewRelic.acquire();
        __db.beginTransaction();
        try {
          // Removes every row in the table in one statement; an empty table is not an error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllNewRelic.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllNewRelic(final Continuation<? super List<PulsateNewRelicDBO>> continuation) {
    // The SELECT names every column explicitly, so the cursor reads below can use fixed positions
    // 0 to 4; adding or reordering columns here means updating those indices too.
    final String _sql = "SELECT `pulsate_new_relic`.`uid` AS `uid`, `pulsate_new_relic`.`timeMilis` AS `timeMilis`, `pulsate_new_relic`.`date` AS `date`, `pulsate_new_relic`.`newRelicLog` AS `newRelicLog`, `pulsate_new_relic`.`newRelicLogType` AS `newRelicLogType` FROM pulsate_new_relic";
    // Zero is the number of bind arguments; the query object comes from a shared pool and goes
    // back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets coroutine cancellation abort the running query instead of letting it finish unobserved.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // False runs the read outside a transaction, since it only reads.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PulsateNewRelicDBO>>() {
      @Override
      public List<PulsateNewRelicDBO> call() throws Exception {
        // Passing false for the copy-cursor flag reads the live cursor without copying it first;
        // null passes no extra cancellation signal to this query call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized to the row count in advance; an empty table yields an empty list,
          // never null.
          final List<PulsateNewRelicDBO> _result = new ArrayList<PulsateNewRelicDBO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PulsateNewRelicDBO _item;
            final Long _tmpUid;
            // uid is read into a boxed Long, so a NULL uid comes back as null rather than 0.
            if (_cursor.isNull(0)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getLong(0);
            }
            final long _tmpTimeMilis;
            // timeMilis is read with no null check, matching the primitive long it is bound from
            // on insert.
            _tmpTimeMilis = _cursor.getLong(1);
            final String _tmpDate;
            if (_cursor.isNull(2)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(2);
            }
            final String _tmpNewRelicLog;
            if (_cursor.isNull(3)) {
              _tmpNewRelicLog = null;
            } else {
              _tmpNewRelicLog = _cursor.getString(3);
            }
            final String _tmpNewRelicLogType;
            if (_cursor.isNull(4)) {
              _tmpNewRelicLogType = null;
            } else {
              _tmpNewRelicLogType = _cursor.getString(4);
            }
            // Constructor arguments follow the column order uid, timeMilis, date, newRelicLog,
            // newRelicLogType.
            _item = new PulsateNewRelicDBO(_tmpUid,_tmpTimeMilis,_tmpDate,_tmpNewRelicLog,_tmpNewRelicLogType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor closes before the query is released, and both happen whether mapping
          // succeeds or throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllNewRelicWithType(final String type,
      final Continuation<? super List<PulsateNewRelicDBO>> continuation) {
    // Substring match: the argument is wrapped in % on both sides, so "crash" matches a type of
    // "app_crash". SQLite's LIKE ignores case for ASCII letters by default, and any % or _ in the
    // argument acts as a wildcard. An empty string turns the pattern into %%, which matches every
    // non-NULL type.
    final String _sql = "SELECT * FROM pulsate_new_relic WHERE newRelicLogType LIKE '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null argument the concatenation evaluates to NULL and LIKE NULL is never true, so the
    // result is an empty list.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PulsateNewRelicDBO>>() {
      @Override
      public List<PulsateNewRelicDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * leaves column order up to the table, so positions are looked up by name here;
          // a missing column throws IllegalArgumentException before any row is read.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfTimeMilis = CursorUtil.getColumnIndexOrThrow(_cursor, "timeMilis");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfNewRelicLog = CursorUtil.getColumnIndexOrThrow(_cursor, "newRelicLog");
          final int _cursorIndexOfNewRelicLogType = CursorUtil.getColumnIndexOrThrow(_cursor, "newRelicLogType");
          // Mapping per row matches getAllNewRelic but goes through the looked-up indices; no
          // match yields an empty list.
          final List<PulsateNewRelicDBO> _result = new ArrayList<PulsateNewRelicDBO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PulsateNewRelicDBO _item;
            final Long _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            }
            final long _tmpTimeMilis;
            _tmpTimeMilis = _cursor.getLong(_cursorIndexOfTimeMilis);
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final String _tmpNewRelicLog;
            if (_cursor.isNull(_cursorIndexOfNewRelicLog)) {
              _tmpNewRelicLog = null;
            } else {
              _tmpNewRelicLog = _cursor.getString(_cursorIndexOfNewRelicLog);
            }
            final String _tmpNewRelicLogType;
            if (_cursor.isNull(_cursorIndexOfNewRelicLogType)) {
              _tmpNewRelicLogType = null;
            } else {
              _tmpNewRelicLogType = _cursor.getString(_cursorIndexOfNewRelicLogType);
            }
            _item = new PulsateNewRelicDBO(_tmpUid,_tmpTimeMilis,_tmpDate,_tmpNewRelicLog,_tmpNewRelicLogType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getUserDataForAlias(final String alias,
      final Continuation<? super PulsateUserDataDBO> continuation) {
    // Exact match on alias; a null alias binds SQL NULL, matches nothing, and the method returns
    // null.
    final String _sql = "SELECT * FROM pulsate_user_data WHERE alias=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (alias == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, alias);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PulsateUserDataDBO>() {
      @Override
      public PulsateUserDataDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Every column index is resolved before the cursor moves, so a schema without any of
          // these sixteen columns fails even when no row matches.
          final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
          final int _cursorIndexOfPrivacy = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy");
          final int _cursorIndexOfIsAuthorized = CursorUtil.getColumnIndexOrThrow(_cursor, "isAuthorized");
          final int _cursorIndexOfIsLocationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocationEnabled");
          final int _cursorIndexOfIsGeofenceEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isGeofenceEnabled");
          final int _cursorIndexOfIsBeaconEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBeaconEnabled");
          final int _cursorIndexOfSendLocationWithBeacons = CursorUtil.getColumnIndexOrThrow(_cursor, "sendLocationWithBeacons");
          final int _cursorIndexOfIsInAppEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isInAppEnabled");
          final int _cursorIndexOfIsPushEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isPushEnabled");
          final PulsateUserDataDBO _result;
          // Only the first row is read; any further rows with the same alias are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpAlias;
            if (_cursor.isNull(_cursorIndexOfAlias)) {
              _tmpAlias = null;
            } else {
              _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
            }
            final String _tmpFirstName;
            if (_cursor.isNull(_cursorIndexOfFirstName)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            }
            final String _tmpLastName;
            if (_cursor.isNull(_cursorIndexOfLastName)) {
              _tmpLastName = null;
            } else {
              _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpPhoneNumber;
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _tmpPhoneNumber = null;
            } else {
              _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            final String _tmpAvatar;
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null;
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            }
            final String _tmpGender;
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getString(_cursorIndexOfGender);
            }
            final String _tmpAge;
            if (_cursor.isNull(_cursorIndexOfAge)) {
              _tmpAge = null;
            } else {
              _tmpAge = _cursor.getString(_cursorIndexOfAge);
            }
            // Integer flag columns become booleans by comparing with zero, so any non-zero stored
            // value, such as 1 or 2, reads as true.
            final boolean _tmpPrivacy;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPrivacy);
            _tmpPrivacy = _tmp != 0;
            final boolean _tmpIsAuthorized;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsAuthorized);
            _tmpIsAuthorized = _tmp_1 != 0;
            final boolean _tmpIsLocationEnabled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsLocationEnabled);
            _tmpIsLocationEnabled = _tmp_2 != 0;
            final boolean _tmpIsGeofenceEnabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsGeofenceEnabled);
            _tmpIsGeofenceEnabled = _tmp_3 != 0;
            final boolean _tmpIsBeaconEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsBeaconEnabled);
            _tmpIsBeaconEnabled = _tmp_4 != 0;
            final boolean _tmpSendLocationWithBeacons;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSendLocationWithBeacons);
            _tmpSendLocationWithBeacons = _tmp_5 != 0;
            final boolean _tmpIsInAppEnabled;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsInAppEnabled);
            _tmpIsInAppEnabled = _tmp_6 != 0;
            final boolean _tmpIsPushEnabled;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsPushEnabled);
            _tmpIsPushEnabled = _tmp_7 != 0;
            // The sixteen constructor arguments must stay in this order: eight strings followed by
            // eight booleans.
            _result = new PulsateUserDataDBO(_tmpAlias,_tmpFirstName,_tmpLastName,_tmpEmail,_tmpPhoneNumber,_tmpAvatar,_tmpGender,_tmpAge,_tmpPrivacy,_tmpIsAuthorized,_tmpIsLocationEnabled,_tmpIsGeofenceEnabled,_tmpIsBeaconEnabled,_tmpSendLocationWithBeacons,_tmpIsInAppEnabled,_tmpIsPushEnabled);
          } else {
            // No matching row gives null instead of an exception, so callers must handle null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getCurrentUser(final Continuation<? super PulsateCurrentUserDBO> continuation) {
    // Explicit column list, so uid is at position 0 and alias at position 1.
    final String _sql = "SELECT `pulsate_current_user`.`uid` AS `uid`, `pulsate_current_user`.`alias` AS `alias` FROM pulsate_current_user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PulsateCurrentUserDBO>() {
      @Override
      public PulsateCurrentUserDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final PulsateCurrentUserDBO _result;
          if(_cursor.moveToFirst()) {
            final long _tmpUid;
            // uid is read as a primitive long with no null check.
            _tmpUid = _cursor.getLong(0);
            final String _tmpAlias;
            if (_cursor.isNull(1)) {
              _tmpAlias = null;
            } else {
              _tmpAlias = _cursor.getString(1);
            }
            _result = new PulsateCurrentUserDBO(_tmpUid,_tmpAlias);
          } else {
            // An empty table gives null; with several rows, only the first one the cursor returns
            // is used.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getPulsateSettings(final Continuation<? super PulsateSettingsDBO> continuation) {
    // Seventeen explicitly named columns; the positional reads below, 0 to 16, depend on this
    // exact order.
    final String _sql = "SELECT `pulsate_settings`.`uid` AS `uid`, `pulsate_settings`.`guid` AS `guid`, `pulsate_settings`.`fcmToken` AS `fcmToken`, `pulsate_settings`.`appId` AS `appId`, `pulsate_settings`.`apiKey` AS `apiKey`, `pulsate_settings`.`sessionStart` AS `sessionStart`, `pulsate_settings`.`lastSessionStartMillis` AS `lastSessionStartMillis`, `pulsate_settings`.`inAppDuration` AS `inAppDuration`, `pulsate_settings`.`isNewThreadBtnEnabled` AS `isNewThreadBtnEnabled`, `pulsate_settings`.`useInitialsForUserAvatar` AS `useInitialsForUserAvatar`, `pulsate_settings`.`isInboxRightBtnEnabled` AS `isInboxRightBtnEnabled`, `pulsate_settings`.`isForegroundServiceEnabled` AS `isForegroundServiceEnabled`, `pulsate_settings`.`shouldVacuumDB` AS `shouldVacuumDB`, `pulsate_settings`.`isMicrofencingEnabled` AS `isMicrofencingEnabled`, `pulsate_settings`.`serverUrl` AS `serverUrl`, `pulsate_settings`.`isFirstLocationPermissionAsk` AS `isFirstLocationPermissionAsk`, `pulsate_settings`.`isTestMode` AS `isTestMode` FROM pulsate_settings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PulsateSettingsDBO>() {
      @Override
      public PulsateSettingsDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final PulsateSettingsDBO _result;
          if(_cursor.moveToFirst()) {
            final long _tmpUid;
            _tmpUid = _cursor.getLong(0);
            final String _tmpGuid;
            if (_cursor.isNull(1)) {
              _tmpGuid = null;
            } else {
              _tmpGuid = _cursor.getString(1);
            }
            final String _tmpFcmToken;
            if (_cursor.isNull(2)) {
              _tmpFcmToken = null;
            } else {
              _tmpFcmToken = _cursor.getString(2);
            }
            final String _tmpAppId;
            if (_cursor.isNull(3)) {
              _tmpAppId = null;
            } else {
              _tmpAppId = _cursor.getString(3);
            }
            final String _tmpApiKey;
            if (_cursor.isNull(4)) {
              _tmpApiKey = null;
            } else {
              _tmpApiKey = _cursor.getString(4);
            }
            // sessionStart is stored as an integer and turned into a boolean, so 0 is false and
            // any other value is true.
            final boolean _tmpSessionStart;
            final int _tmp;
            _tmp = _cursor.getInt(5);
            _tmpSessionStart = _tmp != 0;
            final long _tmpLastSessionStartMillis;
            // lastSessionStartMillis is read as a long and inAppDuration as an int, both with no
            // null check.
            _tmpLastSessionStartMillis = _cursor.getLong(6);
            final int _tmpInAppDuration;
            _tmpInAppDuration = _cursor.getInt(7);
            final boolean _tmpIsNewThreadBtnEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(8);
            _tmpIsNewThreadBtnEnabled = _tmp_1 != 0;
            final boolean _tmpUseInitialsForUserAvatar;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(9);
            _tmpUseInitialsForUserAvatar = _tmp_2 != 0;
            final boolean _tmpIsInboxRightBtnEnabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(10);
            _tmpIsInboxRightBtnEnabled = _tmp_3 != 0;
            final boolean _tmpIsForegroundServiceEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(11);
            _tmpIsForegroundServiceEnabled = _tmp_4 != 0;
            final boolean _tmpShouldVacuumDB;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(12);
            _tmpShouldVacuumDB = _tmp_5 != 0;
            final boolean _tmpIsMicrofencingEnabled;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(13);
            _tmpIsMicrofencingEnabled = _tmp_6 != 0;
            final String _tmpServerUrl;
            // serverUrl is the only column after position 4 that can come back as null; every
            // other column from 5 onward is a primitive.
            if (_cursor.isNull(14)) {
              _tmpServerUrl = null;
            } else {
              _tmpServerUrl = _cursor.getString(14);
            }
            final boolean _tmpIsFirstLocationPermissionAsk;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(15);
            _tmpIsFirstLocationPermissionAsk = _tmp_7 != 0;
            final boolean _tmpIsTestMode;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(16);
            _tmpIsTestMode = _tmp_8 != 0;
            // Arguments follow the SELECT order exactly, so inserting a column mid-list means
            // shifting both the indices above and this call.
            _result = new PulsateSettingsDBO(_tmpUid,_tmpGuid,_tmpFcmToken,_tmpAppId,_tmpApiKey,_tmpSessionStart,_tmpLastSessionStartMillis,_tmpInAppDuration,_tmpIsNewThreadBtnEnabled,_tmpUseInitialsForUserAvatar,_tmpIsInboxRightBtnEnabled,_tmpIsForegroundServiceEnabled,_tmpShouldVacuumDB,_tmpIsMicrofencingEnabled,_tmpServerUrl,_tmpIsFirstLocationPermissionAsk,_tmpIsTestMode);
          } else {
            // With no settings row stored yet, the result is null rather than a settings object
            // with default values.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
