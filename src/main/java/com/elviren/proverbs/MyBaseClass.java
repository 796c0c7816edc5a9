/*
 * Wraps a context to show short or long toasts, check whether the active network is connected, and
 * write or read int values in the "Proverbs_Database" preferences file.
 */
package com.elviren.proverbs;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

class MyBaseClass {

    private final Context context;

    MyBaseClass(Context context) {
        this.context = context;
    }

    void shortMessage(String message){
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    void longMessage(String message){
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a missing
     * service or no active network gives false.
     */
    boolean isConnected(){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;

        if (cm != null){
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null){
                isConnected = activeNetwork.isConnected();
            }
        }

        return isConnected;
    }

    /**
     * Both values go through one editor and are applied together, with the write to disk done
     * asynchronously.
     */
    void saveDatabaseInt(String firstKey, int firstValue, String secondKey, int secondValue){
        SharedPreferences.Editor editor = context.getSharedPreferences("Proverbs_Database", Context.MODE_PRIVATE).edit();
        editor.putInt(firstKey, firstValue);
        editor.putInt(secondKey, secondValue);
        editor.apply();
    }

    /**
     * A key that was never stored reads as 0.
     */
    int getDatabaseInt(String key){
        SharedPreferences sp = context.getSharedPreferences("Proverbs_Database", Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

}
