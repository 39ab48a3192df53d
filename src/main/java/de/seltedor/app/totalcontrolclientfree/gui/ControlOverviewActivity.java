/*
 * Hosts the remote-control session. onCreate picks Bluetooth or socket, either from the launching
 * intent or from the fast-connect values saved in preferences, starts a connector thread and shows
 * a working dialog. The connector reports back through onConnected, which sends a handshake and
 * posts AuthPromptTask. The code check returns through onAuthorizationResult, which saves the
 * connection data for fast connect and posts TabSetupTask to build the control tabs. The
 * connection handler, working dialog, info text and authorization code are package fields shared
 * with those helper classes, and failures end in a toast plus onBackPressed, which closes the
 * handler.
 */
package de.seltedor.app.totalcontrolclientfree.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.seltedor.app.totalcontrolclientfree.R;
import de.seltedor.app.totalcontrolclientfree.db.SocketDevicesProvider;
import de.seltedor.app.totalcontrolclientfree.gui.tabs.SettingsControlTab;
import de.seltedor.app.totalcontrolclientlibrary.connection.ConnectionCallback;
import de.seltedor.app.totalcontrolclientlibrary.connection.IConnectionHandler;
import de.seltedor.app.totalcontrolclientlibrary.connection.impl.BluetoothConnector;
import de.seltedor.app.totalcontrolclientlibrary.connection.impl.SocketConnector;
import de.seltedor.app.totalcontrollib.dto.CommandAction;
import de.seltedor.app.totalcontrollib.dto.HandshakeCommand;

import java.io.IOException;

public class ControlOverviewActivity extends TabActivity implements ConnectionCallback
{

    private final String tag = getClass().getSimpleName();
    
    /**
     * Request code that onActivityResult matches to recognise the return from the system Bluetooth
     * enable prompt.
     */
    private static final Integer REQUEST_BLUETOOTH_ENABLE = 1;
    
    /**
     * Set only on the fast-connect Bluetooth path, and read by onActivityResult after the enable
     * prompt.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Created and acquired in onResume and released in onPause, so the screen stays on, dimmed,
     * while the activity is in front.
     */
    private PowerManager.WakeLock wakeLock;
    
    /**
     * Connection handler used to communicate with the remote device.
     */
    IConnectionHandler connectionHandler;
    
    boolean fastConnectEnabled;
    
    private String connectionType;
    
    /**
     * Kept so onAuthorizationResult can save them; the fields of the connection type not in use
     * stay null or zero.
     */
    private String bluetoothAddress;
    private String socketAddress;
    private int socketPort;
    
    String authorizationCode;
    
    /**
     * Built in onCreate and reused: it first shows the connecting message, then the authorizing
     * text that AuthSubmitListener sets through infoText.
     */
    AlertDialog workingDialog;
    TextView infoText;

    /**
     * Called by the connector, or by onCreate with null; the dialog steps that follow are posted
     * with runOnUiThread because the call need not come from the UI thread.
     */
    @Override
    public final void onConnected(final IConnectionHandler handler)
    {
        //Cancel old working dialog.
        workingDialog.cancel();
        
        // A null handler means the connection failed; onCreate also passes null when the Bluetooth
        // connector cannot be created.
        if(handler != null)
        {
            this.connectionHandler = handler;
            
            //Send handshake.
            CommandAction handshakeAction = new CommandAction();
            handshakeAction.setActionType(0);
            handshakeAction.setActionCommands(new HandshakeCommand());
            // A failed handshake send is only logged, and the code prompt is still posted.
            try
            {
                connectionHandler.send(handshakeAction);
            }
            catch (IOException exception)
            {
                exception.printStackTrace();
            }   
            
            runOnUiThread(new AuthPromptTask(this));
        }
        else
        {
            runOnUiThread(new ConnectErrorToastTask(this));
        }
    }
    
    /**
     * Called from a worker thread, by AuthorizeThread or by the fast-connect thread in
     * AuthPromptTask, so both outcomes are posted to the UI thread.
     */
    public final void onAuthorizationResult(final Boolean authorized)
    {
        //Check if connection is authorized.
        if(authorized)
        {
            //Save connection information and settings to shared preferences.
            SharedPreferences settings = getSharedPreferences("totalControlClientPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("fastConnectBluetoothAddress", bluetoothAddress);
            editor.putString("fastConnectSocketAddress", socketAddress);
            editor.putInt("fastConnectSocketPort", socketPort);
            editor.putString("fastConnectConnectionType", connectionType);
            editor.putString("fastConnectAuthorizationCode", authorizationCode);
            // FastConnectListener checks this flag before allowing a fast connect, so fast connect
            // becomes available only after a successful authorization.
            editor.putBoolean("fastConnectInitialized", true);
            editor.commit();
            
            runOnUiThread(new TabSetupTask(this));
        }
        else
        {
            runOnUiThread(new AuthErrorToastTask(this));
        }
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode first: a cancelled result from any request backs out of the
        // activity.
        switch (resultCode)
        {
            case Activity.RESULT_CANCELED:
                onBackPressed();
                break;       
            default:
                // Once Bluetooth is on, a new instance of this activity is started, because this
                // one returned from onCreate without connecting; if the adapter is still off,
                // nothing else happens.
                if(requestCode == REQUEST_BLUETOOTH_ENABLE)
                {
                    if(bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)
                    {
                        startActivity(new Intent(this, ControlOverviewActivity.class));
                    }
                }
                break;
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // Super runs first, then any open handler is closed; the error toasts and the prompt's
        // Cancel button all end here.
        super.onBackPressed();
        if (this.connectionHandler != null)
        {
            try
            {
                this.connectionHandler.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * The Bluetooth path can return early, with no adapter, with the adapter off or with no
     * socket, before the working dialog is shown.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.control_activity_main);
        
        //Create working dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.working_dialog, null);
        builder.setView(layout);
        builder.setCancelable(false);
        // Created before any connector starts because onConnected cancels it, even on the early
        // Bluetooth failure where it was never shown.
        workingDialog = builder.create();
        
        //Load settings.
        SharedPreferences settings = getSharedPreferences("totalControlClientPrefs", Context.MODE_PRIVATE);
        // The SettingsControlTab default applies only if the key was never written; each of Main's
        // buttons writes it before launching.
        fastConnectEnabled = settings.getBoolean("fastConnectEnabled", SettingsControlTab.defaultFastConnectEnabled);
        
        //Get connection type.
        connectionType = this.getIntent().getStringExtra("connectionType");
        if (fastConnectEnabled)
        {
        	// Under fast connect the saved type replaces the intent's, since the fast-connect
        	// intent from Main carries no extras.
        	connectionType = settings.getString("fastConnectConnectionType", "");
        }
        Log.i(tag, "Connecting with " + connectionType);
        
        String connectionInfo = "";
        if(connectionType.equals("bluetooth"))
        {
            BluetoothDevice device;
            if(fastConnectEnabled)
            {
                // Only fast connect needs the adapter here; the chooser path receives a ready
                // BluetoothDevice in the intent.
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter == null)
                {
                    Log.w(tag, "Bluetooth is not supported by this device!");
                    return;
                }
                if (!bluetoothAdapter.isEnabled())
                {
                    Intent enableBtIntent =
                        new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // Returns before the working dialog is set up; onActivityResult starts the
                    // activity again once Bluetooth is enabled.
                    startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE);
                    return;
                }
                bluetoothAddress = settings.getString("fastConnectBluetoothAddress", "");
                device = bluetoothAdapter.getRemoteDevice(bluetoothAddress);
            }
            else
            {
                device = this.getIntent().getParcelableExtra("device");
                bluetoothAddress = device.getAddress();
            }
            
        	connectionInfo = "\nName: " + device.getName() + "\nAddress: " + device.getAddress() + "\n";
        	
            // Only creating the connector can throw here; the connection itself runs on the new
            // thread, which reports back through onConnected.
            try
            {
                //Open connection.
                Thread connector = new Thread(new BluetoothConnector(this, device));
                connector.start();
            }
            catch (IOException exception)
            {
                // No socket, so no connector: reported as a failed connection, before the working
                // dialog is shown.
                exception.printStackTrace();
                onConnected(null);
                return;
            }
        }
        else if (connectionType.equals("socket"))
        {
            if(fastConnectEnabled)
            {
                socketAddress = settings.getString("fastConnectSocketAddress", "");
                socketPort = settings.getInt("fastConnectSocketPort", 0);
            }
            else 
            {
                socketAddress = this.getIntent().getStringExtra("ipAddress");
                socketPort = this.getIntent().getIntExtra("port", 0);
            }
            
            connectionInfo = "\nIP Adress: " + socketAddress + "\nPort: " + socketPort + "\n";
            
            //Insert the socket address into the socket devices provider.
            ContentResolver contentResolver = getContentResolver();
            ContentValues values = new ContentValues();
            values.put("ipAddress", socketAddress);
            // Runs for every socket connection, fast or chosen, before the connect starts, so the
            // address is recorded even if the connection then fails.
            contentResolver.insert(SocketDevicesProvider.contentUri, values);
            
            //Open connection.
            Thread connector = new Thread(new SocketConnector(this, socketAddress, socketPort));
            connector.start();
        }
        
        //Set dialog title.
        TextView title = (TextView) layout.findViewById(R.id.text_working_dialog_title);
        title.setText("Info");
        
        //Set info message to show connection data.
        infoText = (TextView) layout.findViewById(R.id.text_working_dialog_content);
        // For example, the socket path reads "Connecting to", then the IP and port lines, then
        // "Please wait...".
        infoText.setText("Connecting to " + connectionInfo + "\nPlease wait...");
        
        //Display working dialog until callback receives a connection handler.
        workingDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        menu.add(0, 0, 0, "Help");
        menu.add(0, 1, 1, "Pro Version");
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View helpDialog = LayoutInflater.from(this).inflate(R.layout.help_dialog, null);
                Button okButton = (Button) helpDialog.findViewById(R.id.button_help_dialog_ok);
                builder.setView(helpDialog);
                builder.setCancelable(true);
                final AlertDialog helpDialogAlert = builder.create();
                okButton.setOnClickListener(new DismissAlertListener(this, helpDialogAlert));
                helpDialogAlert.show();
                break;
            // Pro Version: the positive button goes to VisitMarketListener, and the negative
            // button only cancels.
            case 1:
                AlertDialog.Builder proDialog = new AlertDialog.Builder(this);
                proDialog.setMessage("Changing settings individually is only available in the Pro Version!")
                       .setCancelable(true)
                       .setPositiveButton("Visit Market", new VisitMarketListener(this))
                       .setNegativeButton("Cancel", new CancelDialogOnClickListener(this));
                AlertDialog alertDialog = proDialog.create();
                alertDialog.show();
                break;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Each onResume makes a new lock, so every release here is paired with the acquire of the
        // last resume.
        wakeLock.release();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ControlOverview Wake Lock Activation");
        wakeLock.acquire();        
    }
}
