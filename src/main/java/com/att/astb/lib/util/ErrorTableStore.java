/*
 * Keeps a table of customized errors in private shared preferences, stored as a set of JSON
 * strings with one entry per error. Every read rebuilds the whole table from storage, and a lookup
 * scans it for the entry whose incoming code matches. Saving merges new entries into the stored
 * table by incoming code, overwriting changed fields or adding unknown codes. The set is written
 * back only when something changed.
 */
package com.att.astb.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.att.astb.lib.comm.util.beans.CustomizedError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ErrorTableStore {

    private Context context;

    public ErrorTableStore(Context context) {
        this.context = context;
    }
    private Context getContext() { return context; }

    /**
     * @return custom error table, or null if none is stored.
     */
    private ArrayList<CustomizedError> loadErrorTable() {
        // Load existing error table from storage
        ArrayList<CustomizedError> returnList = null;
        SharedPreferences lvSharedPreferences = getContext().getSharedPreferences("SHARED_PREF_ERROR_TABLE", Context.MODE_PRIVATE);
        Set<String> lvStringSet = lvSharedPreferences.getStringSet("SHARE_PREF_KEY_ERROR_TABLE", null);

        // An absent set and an empty set both yield null, not an empty list, so callers must check
        // for null.
        if (lvStringSet != null && lvStringSet.size() > 0)
        {
            returnList = new ArrayList<CustomizedError>();
            for (String entry : lvStringSet) {
                returnList.add(new CustomizedError(entry));
            }
        }
        return returnList;
    }

    public CustomizedError findEntry(String sourceCode){
        CustomizedError error=null;
        // A null or empty code returns null without reading storage; otherwise the first entry
        // with an equal incoming code wins.
        if(!TextUtils.isEmpty(sourceCode)) {
            ArrayList<CustomizedError> errorTableList = loadErrorTable();
            if (errorTableList != null) {
                for(int i=0;i<errorTableList.size();i++){
                    if(TextUtils.equals(errorTableList.get(i).getErrorCodeIn(),sourceCode)){
                        error = errorTableList.get(i);
                        break;
                    }
                }
            }
        }
        return error;
    }

    public ArrayList<CustomizedError> getErrorTable() {
        return loadErrorTable();
    }

    public void saveErrorTable(ArrayList<CustomizedError> newErrors){
        if(newErrors != null && newErrors.size() > 0){
            // The merge is built in this loaded list, which is then written back whole, so stored
            // entries that are absent from newErrors are kept.
            ArrayList<CustomizedError> oldErrors = loadErrorTable();
            SharedPreferences lvSharedPreferences = getContext().getSharedPreferences("SHARED_PREF_ERROR_TABLE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = lvSharedPreferences.edit();
            boolean doEdit = false,matchFound;
            ArrayList<CustomizedError> weListToCommit = new ArrayList<CustomizedError>();
            //logic to merge error list.
            for(int i=0;i<newErrors.size();i++){
                CustomizedError currentError = newErrors.get(i);
                if(oldErrors != null && oldErrors.size() > 0) {

                    matchFound=false;
                    for (int j = 0; j < oldErrors.size(); j++) {
                        CustomizedError prevError = oldErrors.get(j);
                        if (TextUtils.equals(prevError.getErrorCodeIn(), currentError.getErrorCodeIn())) {
                            // When equals reports the two entries alike, doEdit is left as it is,
                            // so resaving an identical table writes nothing.
                            if(prevError.equals(currentError)){
                                //Do Nothing, currentError is already present exactly.
                            }else { //There is a edit in any one attribute value,Allow override with new value from list.
                                // The incoming code is the match key and is not copied; only the
                                // other five fields take the new values.
                                prevError.setErrorType(currentError.getErrorType());
                                prevError.setErrorMessageSP(currentError.getErrorMessageSP());
                                prevError.setErrorMessage(currentError.getErrorMessage());
                                prevError.setErrorFrom(currentError.getErrorFrom());
                                prevError.setErrorCodeOut(currentError.getErrorCodeOut());
                                doEdit = true;
                                LogUtil.LogMe("Old Value is updated : "+currentError.getErrorCodeIn());
                            }
                            matchFound = true;
                            break;
                        }
                    }
                    if(!matchFound){ // No previous value found for this code,
                        // add the current entry to the old list as a new entry.
                        LogUtil.LogMe("Adding new values to list  : " + currentError.getErrorCodeIn());
                        // New codes are held aside and appended after the loop, so they are not
                        // compared against codes added earlier in the same call.
                        weListToCommit.add(currentError);
                        doEdit = true;
                    }

                }else {
                    // With nothing stored, the first pass copies every new entry. Later passes
                    // then match each entry against its own copy, so nothing is added twice.
                    oldErrors = new ArrayList<CustomizedError>();
                    oldErrors.addAll(newErrors);
                    doEdit = true;
                }
            }
            // Check if we need to include the new values to list.
            if(weListToCommit.size() >0 ){
                oldErrors.addAll(weListToCommit);
            }

            if(doEdit){ //Commit to shared prefs only if need to edit.
                // Entries are stored as JSON strings in a set, so two entries that serialise to
                // the same text collapse into one.
                Set<String> list = new HashSet<String>(oldErrors.size());

                for (int i=0;i<oldErrors.size();i++) {
                    list.add(oldErrors.get(i).toJsonString());
                    LogUtil.LogMe("Adding to Shared Prefs: "+oldErrors.get(i).toString());
                }

                // Store the list to shared prefs.
                editor.putStringSet("SHARE_PREF_KEY_ERROR_TABLE", list);
                editor.commit();
            }

        }
    }
}
