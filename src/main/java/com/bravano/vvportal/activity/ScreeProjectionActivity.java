/*
 * Shows a screen for choosing a UPnP device to project to, fills its list from discovery callbacks
 * and closes once the user picks a device. onCreate registers with EventBus, inflates the layout
 * and runs init, which binds and shows the views, starts and binds ClingUpnpService, and wires the
 * listeners. It also registers a connectivity broadcast receiver. When the service connects, the
 * shared UpnpController singleton receives the service, a discovery listener and this activity's
 * deviceRegistry, and then starts a search. Registry callbacks add and remove adapter items on the
 * UI thread, and onDestroy undoes the EventBus, service and receiver registrations.
 */
package com.bravano.vvportal.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.screeprojection.NetWorkRecevier;
import com.bravano.vvportal.screeprojection.ProjectionDevice;
import com.bravano.vvportal.screeprojection.mWebViewActivity;
import com.bravano.vvportal.upnp.services.ClingUpnpService;

import java.util.Collection;

import al.UpnpDevice;
import ne.Device;
import ne.DeviceItem;
import ne.DeviceListNotifier;
import le.DeviceSelectedEvent;
import oe.DeviceListListener;
import oe.DeviceListRegistry;
import pe.DeviceDiscoveryListener;
import pe.UpnpController;
import app.cynevex.DeviceListAdapter;
import java.util.Objects;
import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScreeProjectionActivity extends Activity implements View.OnClickListener {

    private ListView deviceList;

    /**
     * Declared as ArrayAdapter but holds the DeviceListAdapter created in bindViews. It is null
     * until then, so setListeners and refreshDeviceList must run after bindViews.
     */
    private ArrayAdapter<DeviceItem> deviceAdapter;

    /**
     * Registered in onCreate for connectivity changes. It is set back to null after unregistering
     * in onDestroy, so the unregister call can run only once.
     */
    private NetWorkRecevier networkReceiver;

    //控件:

    private TextView searchDeviceText;
    private TextView tipsText;
    private TextView titleText;
    private TextView searchText;
    private ImageView backButton;
    private ImageView refreshButton;
    private View titleLayout;
    private View searchLayout;
    private ConstraintLayout helpView;

    //控件

    private DeviceListRegistry deviceRegistry=new DeviceListRegistry();



    /**
     * The Handler uses the calling thread's looper, so this must be called on the main thread, as
     * onCreate, showViews and onClick are. Earlier posts are never cancelled. For example, init
     * posts a 12000 ms hide and onCreate then posts a 5000 ms hide, so the hint disappears at 5 s
     * and is set GONE again at 12 s.
     */
    private void hideTipsDelayed(int time){
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchDeviceText.setVisibility(View.GONE);
            }
        },time);
    }

    /**
     * startService keeps the service running beyond this binding. Flag 1 is
     * Context.BIND_AUTO_CREATE, which creates the service if needed. The binder arrives later in
     * serviceConnection.onServiceConnected.
     */
    private void bindUpnpService() {
        Intent upnpServiceIntent = new Intent(BaseApplication.appContext, ClingUpnpService.class);
        Log.i("upnp", "bindServices: ");
        startService(upnpServiceIntent);
        bindService(upnpServiceIntent,serviceConnection,1);
    }


    private void bindViews(){
        deviceList = (ListView) findViewById(R.id.lv_devices);

        backButton=(ImageView)findViewById(R.id.btn_tv_screeprojection_title_back);
        titleText=(TextView)findViewById(R.id.tv_screeprojection_title);
        refreshButton=(ImageView)findViewById(R.id.iv_screeprojection_refresh);
        tipsText =(TextView)findViewById(R.id.tv_screeprojection_tips);
        searchText=(TextView)findViewById(R.id.tv_screeprojection_search);
        titleLayout=findViewById(R.id.bl_screeprojection_title);
        searchLayout=findViewById(R.id.bl_screeprojection_search);
        searchDeviceText=(TextView)findViewById(R.id.tv_searchdevice);
        helpView=(ConstraintLayout)findViewById(R.id.view_help);

        titleText.setText("选择设备");

        // Stored as ArrayAdapter<DeviceItem> so that add, remove, clear and addAll can be used on
        // it; the cast below only restates the created type.
        deviceAdapter=new DeviceListAdapter(this);
        deviceList.setAdapter((DeviceListAdapter)deviceAdapter);
    }

    private void setListeners(){
        // Every view is routed to the single onClick switch on view id. searchDeviceText has no
        // branch there, so clicking it does nothing.
        searchDeviceText.setOnClickListener(this::onClick);
        refreshButton.setEnabled(true);
        refreshButton.setOnClickListener(this::onClick);
        helpView.setOnClickListener(this::onClick);
        backButton.setOnClickListener(this::onClick);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceItem selectItem = deviceAdapter.getItem(position);
                // The selection is stored in the UpnpController singleton before the device null
                // check. An item without a UpnpDevice therefore still becomes the selection, but
                // the screen stays open.
                if (Objects.isNull(selectItem)) return;
                // 记录选中的设备
                UpnpController.getInstance().setSelectedDevice(selectItem);
                UpnpDevice selectedDevice = selectItem.getDevice();
                if (Objects.isNull(selectedDevice)) return;
                Log.i("选择设备(upnp)", "onItemClick: "+ selectedDevice.getDetails().getFriendlyName());
                // The event carries no data; subscribers have to read the chosen device back from
                // UpnpController.
                final DeviceSelectedEvent deviceSelectedEvent = new DeviceSelectedEvent();
                EventBus.getDefault().post(deviceSelectedEvent);
                finish();
            }
        });


        // Each change is moved onto the UI thread before the adapter is touched, because
        // ArrayAdapter must be changed there. Device is cast to DeviceItem, so the registry has to
        // report DeviceItem instances or a ClassCastException is thrown.
        deviceRegistry.setDeviceListListener(new DeviceListListener() {
            @Override
            public void onDeviceAdded(final Device device) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("设备列表（upnp）", "run: 添加设备");
                        deviceAdapter.add((DeviceItem) device);
                    }
                });
            }

            @Override
            public void onDeviceRemoved(final Device device) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("设备列表（upnp）", "run: 移除设备");
                        deviceAdapter.remove((DeviceItem)device);
                    }
                });
            }
        });
    }


    private void showViews(){
        backButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.VISIBLE);
        searchText.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        helpView.setVisibility(View.VISIBLE);
        searchDeviceText.setVisibility(View.VISIBLE);

        // Shows the hint now and hides it 12 seconds later.
        hideTipsDelayed(12000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_tv_screeprojection_title_back) {
            finish();
        } else if (id == R.id.iv_screeprojection_refresh) {

            // A refresh shows the hint again with a new 12 s hide, then rebuilds the list from the
            // controller's current devices.
            searchDeviceText.setVisibility(View.VISIBLE);
            hideTipsDelayed(12000);
            Log.i("投屏","搜索btn的点击事件");
            refreshDeviceList();

        } else if (id == R.id.view_help) {
            Intent mIntent=new Intent(this,mWebViewActivity.class);
            startActivity(mIntent);
        }

    }

    /**
     * 刷新设备列表
     */
    private void refreshDeviceList() {
        // The collection goes to DeviceListNotifier even when it is null; only the adapter update
        // is skipped. Otherwise clear plus addAll replaces the whole list with this snapshot. An
        // exception is only logged, so the list can be left empty after clear.
        Collection<DeviceItem> deviceList=UpnpController.getInstance().getDevices();
        DeviceListNotifier.getInstance().updateDevices(deviceList);
        Log.i("刷新设备列表", "refreshDeviceList:001 "+deviceList);
        if (deviceList == null) {
            return;
        }
        try {
            deviceAdapter.clear();
            Log.i("刷新设备列表", "refreshDeviceList: "+deviceList);
            deviceAdapter.addAll(deviceList);
        } catch (Exception e) {
            Log.i("刷新设备列表", "刷新列表错误异常 == " + e);
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else so DeviceConnectedEvent can receive events from the
        // start; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        Handler handler = new Handler(Looper.getMainLooper());
        setContentView(R.layout.activity_screeprojection_serce);
        init();
        // 注册网络广播监听
        networkReceiver = new NetWorkRecevier();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        hideTipsDelayed(5000);
    }

    /**
     * Order matters. Views must be found before showViews and setListeners use them. The registry
     * listener is set before any service callback runs, because onServiceConnected is delivered
     * later on the main thread.
     */
    private void init(){
        bindViews();
        showViews();
        bindUpnpService();
        setListeners();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeviceConnectedEvent(ProjectionDevice device) {
        Log.i("连接设备", "DeviceConnectedEvent: ");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // 解绑upnp服务
        unbindService(serviceConnection);
        // 注销网络广播监听
        if (networkReceiver!=null){
            unregisterReceiver(networkReceiver);
            networkReceiver=null;
        }
    }

    /**
     * The same instance must be passed to both bindService and unbindService for the unbind to
     * match.
     */
    private ServiceConnection serviceConnection=new ServiceConnection(){
        // Called when the connection with the service is established

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast to ClingUpnpService.ClingBinder only works for an in-process binder.
            ClingUpnpService binder = ((ClingUpnpService.ClingBinder) service).getService();
            // 注册upnp主服务
            UpnpController controller = UpnpController.getInstance();
            // The service is set first, then the listener and the registry, so results from
            // searchDevices are routed into deviceRegistry.
            controller.setService(binder);
            // 注册设备扫描监听
            controller.setDiscoveryListener(new DeviceDiscoveryListener());
            // 关联设备列表
            controller.getDeviceManager().setDeviceRegistry(deviceRegistry);
            // 搜索所有设备
            controller.searchDevices();
        }

        // Called when the connection with the service disconnects unexpectedly
        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the service is cleared; the discovery listener and the registry stay set on the
            // singleton.
            UpnpController.getInstance().setService(null);
        }
    };

}
