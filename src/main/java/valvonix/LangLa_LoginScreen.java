/*
 * Builds the login screen's controls in the constructor. On each update it animates a pop-up menu
 * through the menuState values, copies the current server name into the server field, triggers a
 * one-time data load, locks server choice when required, and retries login on a timer. Touch and
 * button callbacks arrive through onMenuAction and onHit, which change menuState or open dialogs.
 * login hands the work to a background task, and d builds the outgoing message that carries the
 * account and two version numbers.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_LoginScreen extends ScreenLogin {

	private LangLa_Button serverField;
	private LangLa_Button serverButton;

	/**
	 * menuState is 0 at start, 1 while the menu slides up, 2 once it is open (labels are painted),
	 * -1 while it slides back and -2 once closed.
	 */
	private int centerX, centerY, menuState = 0, startX, baseY;
	private boolean initialized;
	private Vector items;
	private static LangLa_LoginScreen instance;
	private LangLa_Button anchor;

	public LangLa_LoginScreen() {
		instance = this;

		centerX = width / 2;
		centerY = height / 2;

		startX = centerX - 25;
		baseY = centerY;

		LangLa_Button userField = addLabel(AppListener.gI().loginX, centerY, "", this, 1002, 59);
		userField.setHidden(true);

		serverField = addLabel(centerX - 60, baseY + 10, "", this, 1004, -10);

		// The server button sits 5 pixels right of the server field's right edge and 2 pixels
		// lower.
		serverButton = addLabel(serverField.cx + serverField.width + 5, serverField.cy + 2, "", this, 1004, 12);

		addLabel(centerX - 50, baseY + 60, Caption.loginText, this, 1001, 13);

		items = new Vector();
	}

	@Override
	public void onShow() {

	}

	@Override
	public void update() {
		super.update();
		// menuState 1: menu items slide up from the anchor; -1: they slide back and hide
		if (menuState == 1) {
			for (int i = 0; i < items.size(); i++) {
				LangLa_Button item = (LangLa_Button) this.items.elementAt(i);
				if (item.visible) {
					item.setHidden(false);
				}

				// Item i settles 22*(i+1) pixels above the anchor and moves 4*(i+1) pixels per
				// update, so item 0 aims for anchor.cy-22 in 4-pixel steps and item 1 aims for
				// anchor.cy-44 in 8-pixel steps. The state becomes 2 when the last item snaps to
				// its slot.
				if (item.cy > anchor.cy - (i + 1) * 22) {
					item.cy -= (int) 4 * (i + 1);
				} else {
					item.cy = (short) (anchor.cy - (i + 1) * 22);
					if (i == items.size() - 1) {
						menuState = 2;
					}
				}

			}
		} else if (menuState == -1) {
			for (int i = 0; i < items.size(); i++) {
				LangLa_Button item = (LangLa_Button) this.items.elementAt(i);
				// An item steps down while a full step still leaves it above the anchor, then
				// snaps onto the anchor and is hidden.
				if (item.cy + 4 * (i + 1) < anchor.cy) {
					item.cy += 4 * (i + 1);
				} else {
					item.cy = anchor.cy;
					item.setHidden(true);
					if (i == items.size() - 1)
						menuState = -2;
				}
			}

		}
		serverField.text = DataCenter.gI().currentServer.getName();
		// loadData runs on the first update rather than in the constructor.
		if(!initialized) {
			initialized = true;
			DataCenter.gI().loadData();
		}
		
		// When the server is locked, the picker button is hidden and the field is disabled and
		// centred horizontally.
		if(DataCenter.serverLocked) {
			serverButton.setHidden(true);
			serverField.setDisabled(true);
			serverField.setXY( centerX - serverField.width / 2, serverField.cy);
		}

		long l = System.currentTimeMillis();
		// If more than 30 s have passed, login fires and the timer restarts. Otherwise the
		// countdown shows when whole seconds plus 2 divide by 5, for example at 3 s it shows
		// 31-3=28.
		if (DataCenter.autoRetry > 0) {
			if (l - lastTickTime > 30000) {
				lastTickTime = l;
				login();
				return;
			} else if (((l - lastTickTime) / 1000 + 2) % 5 == 0) {
				showCountdown(Caption.autoLoginCountdown, (int) (31 - ((l - lastTickTime) / 1000)));
			}
		}

	}

	@Override
	public void onHide() {

	}

	@Override
	public void paint(Graphics paramGraphics) {
		// Each paint counts down one pending frame, and the paint that reaches zero calls
		// finishPending and draws nothing else.
		if (AppListener.gI().pendingFrames > 0) {
			AppListener.gI().pendingFrames--;
			if (AppListener.gI().pendingFrames == 0) {
				DataCenter.gI().finishPending();
				return;
			}
		}

		super.paint(paramGraphics);
		if (!DataCenter.serverLocked) {
			LangLa_ImageDrawer.drawImage(paramGraphics, 37, 0, centerX, baseY - 25, 33);
		}
		if (DataCenter.serverLocked) {
			mFont.drawTextWithColor(mFont.fontSlot1, paramGraphics, Caption.loginTitle, centerX, serverField.cy - 12, 2, 0xFFFFF600,
					0xFF0088FF);
		} else {
			mFont.drawTextWithColor(mFont.fontSlot1, paramGraphics, Caption.selectServerTitle, centerX, serverField.cy - 12, 2, 0xFFFFF600,
					0xFF0088FF);
		}

		if (menuState == 2) {
			for (int i = 0; i < items.size(); i++) {
				LangLa_Button item = (LangLa_Button) this.items.elementAt(i);
				// A pressed item's label is drawn one pixel right and one pixel lower.
				if (item.isPressed(0)) {
					mFont.drawTextWithColor(mFont.fontSlot0, paramGraphics, Caption.menuLabels[i],
							item.cx - 4, item.cy + 9, 1, 0xFFffffff, 0xFF000000);
				} else {
					mFont.drawTextWithColor(mFont.fontSlot0, paramGraphics, Caption.menuLabels[i],
							item.cx - 5, item.cy + 8, 1, 0xFFffffff, 0xFF000000);
				}



			}
		}

		if (LangLa_GameState.showNotice) {
			mFont.drawTextOutlined(mFont.fontSlot0, paramGraphics, Caption.notice, DataCenter.gI().widthScreen / 2,
					DataCenter.gI().heightScreen - 45, 2, 0xFFFFF600, 2, 1);
		}

		LangLa_Overlay.instance().render(0xFFFFFFFF);
	}

	@Override
	public Vector getHitRegions() {
		Vector components = super.getHitRegions();
		// This full-screen zone (id 2000) lets any tap outside other controls collapse the menu
		// through onHit.
		components.add(new LangLa_TouchZone(2000, 0, 0, width, height, (LangLa_ScrollList) null, this));
		return components;
	}

	@Override
	public void onMenuAction(int idAction, Object p, LangLa_Control component) {
		// Any action except the menu toggle collapses the menu first.
		if (idAction != 1010) {
			menuState = -1;
		}

		switch (idAction) {
		case 1001:
			if (!Utlis.haveNetwork()) {
				showAlert(Caption.noNetwork);
			} else if (AppListener.gI().account != null) {
				try {
					// This waits up to about one second (10 x 100 ms) for a connection. If there
					// is still none, it points the session at the current server. Exceptions are
					// swallowed and login runs anyway.
					for (int i = 0; i < 10; i++) {
						if (!Session.gI().isConnected())
							Utlis.sleep(100);
					}
					if (!Session.gI().isConnected()) {
						DataCenter.gI().ipServer = DataCenter.gI().currentServer.ip;
						DataCenter.gI().portServer = DataCenter.gI().currentServer.port;
						Session.gI();
					}
				} catch (Exception ex) {

				}
				login();
			}else {
				AppListener.gI().requestAccount();
			}
			break;
		case 1002:
			break;
		case 1004:
			showDialog(new LangLa_ServerSelect(DataCenter.gI().currentServer, this, 1005));
			break;
		case 1005:
			// The open session is closed with switchingServer set before the chosen Server from p
			// is applied.
			if (Session.gI().isConnected()) {
				DataCenter.gI().switchingServer = true;
				Session.gI().close();
			}
			Server s = (Server) p;
			DataCenter.gI().setServer(s);
			break;
		case 1006:
			showDialog(new LangLa_ServerAccountDialog(this));
			break;
		case 1007:
			showDialog(new LangLa_SettingDialog(this));
			break;
		case 1008:
			showDialog(new LangLa_InfoDialog(this));
			break;

		case 1010:
			// An open or opening menu (1 or 2) collapses, and any other state expands it.
			if (menuState > 0) {
				menuState = -1;
			} else {
				menuState = 1;
			}
			break;
		case 1011:
			DataCenter.gI().currentScreen.showConfirm(Caption.confirmText, 2001, this);
			break;
		case 1012:
			showDialog(new LangLa_SupportDialog(this));
			break;
		}
	}

	@Override
	public void onAction(int paramInt, Object paramObject) {

	}

	@Override
	public void onHit(LangLa_TouchZone com, int x, int y) {
		if (com.id == 2000) {
			menuState = -1;
		}
	}

	/**
	 * lastTickTime starts at 0, so the first update with autoRetry above 0 logs in at once.
	 */
	private long lastTickTime;

	public void login() {
		if (!Utlis.canConnect()) {
			showAlert(Caption.noNetwork);
		} else {
			showLoading();
			// The login task runs on its own thread, so update and paint keep running behind the
			// loading indicator.
			new Thread(new LangLa_LoginTask(this)).start();

		}
	}

	public static Message d() {
		Message localMessage = null;
		try {
			// If create throws, the method logs the error and returns null.
			localMessage = Message.create((byte) -76);

			localMessage.writeUTF(AppListener.gI().account);
			localMessage.writeInt(DataCenter.gI().VER1);
			localMessage.writeInt(DataCenter.gI().VER2);

		} catch (Exception localException) {
			Utlis.println(localException);
		}
		return localMessage;
	}

}
