import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;

class MultiMakerClosure implements ApplicationListener {
	private final MultiMaker owner;

	MultiMakerClosure(MultiMaker owner) {
		this.owner = owner;
	}

	public void handleAbout(ApplicationEvent e) {
		owner.about(e);
	}
	public void handlePreferences(ApplicationEvent e) {
		owner.preferences(e);
	}
	public void handleQuit(ApplicationEvent e) {
		owner.quit(e);
	}
}
