package valvonix;

/** One game server of the server list: its name and where to connect. */
public class Server {
   public short id;
   public String name;
   /** ws:// or wss:// URL; when empty the client connects to ip:port. */
   public String wsUrl;
   public String ip;
   /** Stored as a short; read it with & 0xffff. */
   public short port;
   public short portCheck;
   /** The tag shown beside the name in the server dialog (one of Caption.serverTags, or ""). */
   public String TEXT = "";
   /** Set on the server the list picks by default. */
   public boolean SELECT;
   /** The group the server belongs to. */
   public ArrayServer array;
   /** Online or offline as LangLa_ServerPing last found it; null before the first check. */
   public String STR_STATUS;
   /**
    * The server's type and its extra data; a type 5 server also wants arrayData[1] as an int when a
    * character is selected. Nothing sets them yet, so type 0 sends nothing extra.
    */
   public int typeServer;
   public String[] arrayData;

   /** The name, followed by the status once it is known. */
   public String getName() {
      // The status is added only after the first ping has set STR_STATUS.
      return this.STR_STATUS == null ? this.name : this.name + " (" + this.STR_STATUS + ")";
   }

   /**
    * Copies field by field. The new server shares array and arrayData with this one, so changing
    * their contents changes both.
    */
   public Server cloneServer() {
      Server s = new Server();
      s.id = this.id;
      s.name = this.name;
      s.wsUrl = this.wsUrl;
      s.ip = this.ip;
      s.port = this.port;
      s.portCheck = this.portCheck;
      s.TEXT = this.TEXT;
      s.SELECT = this.SELECT;
      s.array = this.array;
      s.STR_STATUS = this.STR_STATUS;
      s.typeServer = this.typeServer;
      s.arrayData = this.arrayData;
      return s;
   }
}
