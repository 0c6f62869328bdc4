/*
 * Callbacks for synchronization clients: the answers to login and registration with any exception,
 * server ID updates, logout, and the end of a sync, which carries the lists and elements that
 * changed locally.
 */
package com.velrerel.shopping.list.sync;

import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.UserList;
import com.parse.ParseException;

import java.util.List;

public interface ISynchronizationListener {
    void onLogInAnswer(boolean answerResult, LogInInfo logInInfo, ParseException e);
    void onUpdateServerID(SyncUpdateType updateType, List<UpdateSyncData> itemList);
    void onLogOut();
    void onSyncCompleted( List<UserList> listsToUpdate, List<Element> itemsToUpdate );
    void onRegisterUserAnswer(boolean answerResult, RegistrationInfo registrationInfo, ParseException e);
}
