/*
 * Runnable, started on its own thread by LangLa_ServerSelect, that probes each server of the tab
 * selected when it runs and marks it online or offline by whether its ip and port are reachable.
 */
package valvonix;

import com.tgame.model.Caption;

class LangLa_ServerPing implements Runnable {
    LangLa_ServerSelect screen;

    LangLa_ServerPing(LangLa_ServerSelect screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        ArrayServer group = LangLa_ServerSelect.getServerGroups(screen)[LangLa_ServerSelect.getTabBar(screen).model.price];

        for (int i = 0; i < group.servers.length; ++i) {
            Server entry;
            if (Utlis.isReachable((entry = group.servers[i]).ip, entry.port)) {
                entry.STR_STATUS = Caption.statusOnline;
            } else {
                entry.STR_STATUS = Caption.statusOffline;
            }
        }

    }
}
