/*
 * Lazily created singleton that holds the binder of QuickPayService. bind starts an asynchronous
 * bind; onServiceConnected fills binder, and either onServiceDisconnected or the service's
 * disconnect callback clears it. Callers test binder for null before use and call bind when it is
 * null.
 */
package com.chinaums.pppay.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.chinaums.pppay.quickpay.service.QuickPayService;

public class QuickPayConnector {
    private static QuickPayConnector instance;
    public QuickPayService.QuickPayBinder binder;
    private ServiceConnection connection;
    /**
     * The context of the current connection, kept so that unbinding uses the same context that
     * bound.
     */
    private Context boundContext;

    public static synchronized QuickPayConnector getInstance() {
        if (instance == null){
            instance = new QuickPayConnector();
        }
        return instance;
    }

    /**
     * Each call unbinds and replaces the stored connection; binding is asynchronous, so binder is
     * still null when this returns.
     */
    public void bind(Context context){
        if (connection != null) {
            // Releases the previous binding before a new one is made, so that at most one
            // connection is held by this object.
            boundContext.unbindService(connection);
        }
        boundContext = context;
        Intent serviceIntent = new Intent(context, QuickPayService.class);
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                binder = (QuickPayService.QuickPayBinder) iBinder;
                binder.setDisconnectCallback(new QuickPayService.DisconnectCallback() {
                    @Override
                    public void onDisconnect() {
                        binder = null;
                        // Dropping connection makes the next bind skip unbindService for this
                        // connection.
                        connection = null;
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                binder = null;
            }
        };

        // BIND_AUTO_CREATE creates the service if it is not already running.
        context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
    }
}
