package stubs;

/**
 * Runs both stand-ins (nanobox server on 8001, account server on 8002) until the process ends.
 */
public class StubMain {
	public static void main(String[] args) throws Exception {
		NanoServerStub.start(8001);
		AccountServerStub.start(8002);
		System.out.println("stand-ins running: nanobox 127.0.0.1:8001, account 127.0.0.1:8002");
		Thread.currentThread().join();
	}
}
