package com.velrerel.shopping.list.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.UserList;
import com.velrerel.shopping.list.Utils;
import com.parse.LogInCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.parse.SignUpCallback;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Talks to the sync service for the account (log in, log out, sign up, password recovery, delete)
 * and drives the sync tasks. Everything runs on the main thread: a sync asked for from another
 * thread is posted there, and the service answers there. One sync runs at a time; each of its
 * tasks starts when the one before it has completed.
 */
public class SynchronizationManager {
    private final Context mContext;
    private final DBAdapter mDBAdapter;
    private final ISynchronizationListener mListener;
    /**
     * Bound to the main looper, so starts, after-sync actions and the service's answers all run on
     * one thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Only touched on the main thread, which is why a plain list is enough.
     */
    private final List<Runnable> mActionsAfterSync = new ArrayList<Runnable>();
    /**
     * Volatile because isBusy may be read off the main thread. It is non-null from the moment a
     * run is begun, including its log-in, until onSyncEnded.
     */
    private volatile SyncProcess mSyncProcess;
    /**
     * Read only when the posted sync actually runs, so a lock taken after sync() was called still
     * prevents that sync.
     */
    private volatile boolean mIsLocked = false;

    public SynchronizationManager(Context context, DBAdapter dbAdapter, ISynchronizationListener listener) {
        mContext = context;
        mDBAdapter = dbAdapter;
        mListener = listener;
    }

    public void initialize() {
        // Must run before any call here touches ParseUser.
        Parse.initialize(mContext);
    }

    public void sync(String name, String password) {
        sync(new LogInInfo(name, password));
    }

    /**
     * May be called from any thread (SyncService calls it from its timer); the sync starts on the
     * main thread, and not at all while sync is locked or busy.
     */
    public void sync(final LogInInfo logInInfo) {
        // The sync is posted even when called on the main thread. A caller there still sees isBusy
        // false right after sync() returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                startSync(logInInfo);
            }
        });
    }

    public boolean isBusy() {
        return mSyncProcess != null;
    }

    /**
     * Locking is not counted: one unLockSync ends any number of lockSync calls.
     */
    public void lockSync() {
        mIsLocked = true;
    }

    public void unLockSync() {
        mIsLocked = false;
    }

    /**
     * A successful log-in is answered first, so the credentials are saved, and then synced.
     */
    public void logIn(final LogInInfo logInInfo) {
        runAfterSync(new Runnable() {
            @Override
            public void run() {
                ParseUser.logInInBackground(logInInfo.getName(), logInInfo.getPassword(), new LogInCallback() {
                    @Override
                    public void done(ParseUser user, ParseException e) {
                        mListener.onLogInAnswer(e == null, logInInfo, e);
                        if (e == null) {
                            // sync posts, so the run starts after this callback has returned.
                            sync(logInInfo);
                        }
                    }
                });
            }
        });
    }

    /**
     * Ends the service session and drops the user's data from the database, which also resets the
     * sync revision and time.
     */
    public void logOut() {
        runAfterSync(new Runnable() {
            @Override
            public void run() {
                ParseUser.logOut();
                mDBAdapter.clearUserData();
                mListener.onLogOut();
            }
        });
    }

    public void signUp(final RegistrationInfo registrationInfo) {
        runAfterSync(new Runnable() {
            @Override
            public void run() {
                ParseUser user = new ParseUser();
                user.setUsername(registrationInfo.getName());
                user.setPassword(registrationInfo.getPassword());
                user.setEmail(registrationInfo.getEmail());
                user.signUpInBackground(new SignUpCallback() {
                    @Override
                    public void done(ParseException e) {
                        mListener.onRegisterUserAnswer(e == null, registrationInfo, e);
                    }
                });
            }
        });
    }

    /**
     * Logs in with the given credentials (delete is offered while logged out too) and deletes that
     * user with all its data. Errors, of the log-in or of the delete, are answered as a failed
     * log-in, the way the log-in screen shows errors; onDone runs on the main thread.
     */
    public void deleteAccount(final LogInInfo logInInfo, final Runnable onDone) {
        runAfterSync(new Runnable() {
            @Override
            public void run() {
                ParseUser.logInInBackground(logInInfo.getName(), logInInfo.getPassword(), new LogInCallback() {
                    @Override
                    public void done(ParseUser user, ParseException e) {
                        if (e == null) {
                            deleteUser(user, logInInfo, onDone);
                        } else {
                            mListener.onLogInAnswer(false, logInInfo, e);
                        }
                    }
                });
            }
        });
    }

    public void processPasswordRecovery(String email, final IPasswordResetListener passwordResetListener) {
        ParseUser.requestPasswordResetInBackground(email, new RequestPasswordResetCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    passwordResetListener.onSuccessfulReset();
                } else {
                    passwordResetListener.onResetError(e);
                }
            }
        });
    }

    /**
     * The session of the log-in made for the delete is ended either way; a sync of a still
     * logged-in account logs in again with its stored credentials.
     */
    private void deleteUser(ParseUser user, final LogInInfo logInInfo, final Runnable onDone) {
        new DeleteAccountProcedure(user, new IDeleteAccountListener() {
            @Override
            public void OnFinish() {
                ParseUser.logOut();
                onDone.run();
            }

            @Override
            public void OnError(ParseException e) {
                ParseUser.logOut();
                mListener.onLogInAnswer(false, logInInfo, e);
            }
        }).Start();
    }

    /**
     * Account changes wait for a running sync: it is stopped at its next step and the action runs
     * once it has ended, so no task works against another user or a cleared database.
     */
    private void runAfterSync(Runnable action) {
        // Read once into a local, so the null check and the stop act on the same run.
        SyncProcess syncProcess = mSyncProcess;
        if (syncProcess == null) {
            action.run();
        } else {
            // stop does not cut the running task short. The run ends when that task completes or
            // at the next step.
            syncProcess.stop();
            // Actions queue in the order asked and run in that order once the run has ended.
            mActionsAfterSync.add(action);
        }
    }

    /**
     * Uses the service session if it belongs to the given user, else logs in with the credentials
     * first (the tasks read the current user with no null check).
     */
    private void startSync(LogInInfo logInInfo) {
        // A request that arrives while locked or busy is dropped, not queued.
        if (mIsLocked || isBusy()) {
            return;
        }

        final SyncProcess syncProcess = new SyncProcess();
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null && TextUtils.equals(currentUser.getUsername(), logInInfo.getName())) {
            // Set before start, because start can reach finish and onSyncEnded before it returns.
            // Setting it afterwards would leave the manager busy forever.
            mSyncProcess = syncProcess;
            syncProcess.start();
        } else if (!logInInfo.isEmpty()) {
            // Set before the background log-in, so a second request is refused and account actions
            // wait for that log-in too.
            mSyncProcess = syncProcess;
            ParseUser.logInInBackground(logInInfo.getName(), logInInfo.getPassword(), new LogInCallback() {
                @Override
                public void done(ParseUser user, ParseException e) {
                    if (e == null) {
                        syncProcess.start();
                    } else {
                        // A failed log-in ends the run as failed, so onSyncCompleted is not
                        // called.
                        syncProcess.finish(false);
                    }
                }
            });
        }
    }

    private void onSyncEnded(boolean success, List<UserList> updatedLists, List<Element> updatedElements) {
        // Cleared first, so the actions below, and any sync they ask for, see the manager idle.
        mSyncProcess = null;

        if (success) {
            mListener.onSyncCompleted(updatedLists, updatedElements);
        }

        // Copied and cleared before running, so changes to the list made by an action cannot break
        // the loop.
        List<Runnable> actions = new ArrayList<Runnable>(mActionsAfterSync);
        mActionsAfterSync.clear();
        for (Runnable action : actions) {
            action.run();
        }
    }

    /**
     * One run of the sync. Lists, custom products and elements go up in that order, because
     * elements carry their list's and custom product's server ids, then come down in the same
     * order, because a loaded element needs its list and custom product locally. A failed task
     * ends the run with the sync time and revision left as they were.
     */
    private class SyncProcess implements ISyncTaskListener {
        private final ArrayDeque<SyncTask> mTasks = new ArrayDeque<SyncTask>();
        private final List<UserList> mUpdatedLists = new ArrayList<UserList>();
        private final List<Element> mUpdatedElements = new ArrayList<Element>();
        private SyncTask mCurrentTask;
        private Date mMaxDate;
        private boolean mIsStopped = false;

        void stop() {
            mIsStopped = true;
        }

        void start() {
            mDBAdapter.startSyncMode();
            long syncRevision = mDBAdapter.getCurrentSyncRev();
            Date lastSyncTime = new Date(Utils.getCurrentSyncTime(mContext));
            // Starts at the last sync time, so the stored sync time never moves back when the
            // loads bring nothing newer.
            mMaxDate = lastSyncTime;

            mTasks.add(new SaveListsSyncTask(this, mDBAdapter, syncRevision));
            mTasks.add(new SaveCustomProductsSyncTask(this, mDBAdapter, syncRevision, lastSyncTime));
            mTasks.add(new SaveElementsSyncTask(this, mDBAdapter, syncRevision));
            mTasks.add(new LoadNewAndUpdatedListsSyncTask(this, lastSyncTime));
            mTasks.add(new LoadNewAndUpdatedCustomProductsSyncTask(this, lastSyncTime));
            mTasks.add(new LoadNewAndUpdatedElementsSyncTask(this, lastSyncTime));

            executeNextTask();
        }

        private void executeNextTask() {
            // Polled before the stop check. A stopped run drops its remaining tasks either way.
            mCurrentTask = mTasks.poll();
            // Checked before each task, so a stop stops the run at its next step.
            if (mIsStopped) {
                finish(false);
            } else if (mCurrentTask == null) {
                finish(true);
            } else {
                mCurrentTask.execute();
            }
        }

        @Override
        public void onCompleted(SyncTaskResult syncTaskResult) {
            // A stop seen here keeps this task's loaded data out of the database, even if the task
            // succeeded.
            if (syncTaskResult != SyncTaskResult.Success || mIsStopped) {
                finish(false);
                return;
            }

            if (mCurrentTask instanceof LoadSyncTask) {
                // Loaded items reach the database only here, after their task reported success.
                LoadResult result = ((LoadSyncTask) mCurrentTask).saveToBD(mDBAdapter);
                // Only lists and elements are collected for the listener. Other load results add
                // only their dates.
                if (result instanceof ListsLoadResult) {
                    mUpdatedLists.addAll(((ListsLoadResult) result).getUpdatedItems());
                } else if (result instanceof ElementsLoadResult) {
                    mUpdatedElements.addAll(((ElementsLoadResult) result).getUpdatedItems());
                }

                // Example: last sync 10:00, loads with newest dates 10:05 and 10:03 give a sync
                // time of 10:05.
                if (result.getMaxDate().compareTo(mMaxDate) > 0) {
                    mMaxDate = result.getMaxDate();
                }
            }

            executeNextTask();
        }

        @Override
        public void onUpdateServerID(SyncUpdateType updateType, List<UpdateSyncData> itemList) {
            // Forwarded as each upload reports, not held until the run ends.
            mListener.onUpdateServerID(updateType, itemList);
        }

        /**
         * On success the revision is raised after the loads, which compare against the old one,
         * and before stopSyncMode, which moves the objects changed during the sync past it.
         */
        void finish(boolean success) {
            if (success) {
                // The stored time is the newest loaded date, not the clock time of this device.
                Utils.updateSyncTime(mContext, mMaxDate.getTime());
                Utils.increaseRevision(mContext);
                mDBAdapter.stopSyncMode(true);
            } else {
                mDBAdapter.stopSyncMode(false);
            }

            // Called after stopSyncMode, so the listener and queued actions see the database out
            // of sync mode.
            onSyncEnded(success, mUpdatedLists, mUpdatedElements);
        }
    }
}
