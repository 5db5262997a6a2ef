package cn.zenmelia.browser.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.zenmelia.browser.util.AppConfig;
import cn.zenmelia.browser.service.MusicService;

/**
 * On connect, takes the service from the local binder and gives it AppConfig.musicList before
 * marking it loaded. Disconnect only clears hasLoaded.
 */
class MusicServiceConnection implements ServiceConnection {
	final HomeFragment home;
	
	MusicServiceConnection(HomeFragment home) {
		this.home = home;
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		home.hasLoaded = false;
	} 
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
        home.musicService = ((MusicService.LocalBinder) binder).getService();
        home.musicService.setPlaylist(AppConfig.musicList);
        home.hasLoaded = true;
	}
}
