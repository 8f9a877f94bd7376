package valvonix;

/** One game server of the server list: its name and where to connect. */
public class Server {
   public String name;
   /** ws:// or wss:// URL; when empty the client connects to ip:port. */
   public String wsUrl;
   public String ip;
   /** Stored as a short; read it with & 0xffff. */
   public short port;
}
