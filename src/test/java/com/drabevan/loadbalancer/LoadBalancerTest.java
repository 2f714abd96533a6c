/*
 * Runs LoadBalancer.main on a daemon thread with three free ports and short timings, and talks to
 * it over plain sockets. The control port takes one text command per connection and replies before
 * closing. The client port replies with IOR lines as soon as a client connects. Servers register
 * on the server port and answer pings there. Each test starts a new balancer and shuts it down
 * with the shutdown command. The last test checks ArgumentManager directly.
 */
package com.drabevan.loadbalancer;

import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import java.util.Vector;

import org.junit.*;

/** The load balancer as its main joins it, on loopback ports, with fake JSheet servers. */
public class LoadBalancerTest
{
	private int clientPort, serverPort, controlPort;
	private Thread lb;

	/** A port in the load balancer's range 1..32768 that is free now. */
	private static int freePort() throws IOException
	{
		// The search starts at a random port from 20000 to 31999 and counts up until a port can be
		// bound; that port is only known to be free when checked.
		for(int p = 20000 + (int) (Math.random() * 12000); ; p++)
		{
			try(ServerSocket s = new ServerSocket(p))
			{
				return p;
			}
			catch(IOException e)
			{
			}
		}
	}

	@Before
	public void start() throws Exception
	{
		clientPort = freePort();
		serverPort = freePort();
		controlPort = freePort();
		// The small ping and time options let a server that stays silent be dropped well within
		// the 15 seconds one test waits.
		final String[] args = {"-clientport", "" + clientPort, "-serverport", "" + serverPort,
							   "-controlport", "" + controlPort, "-ping", "1", "-timerdelay", "50",
							   "-alivetime", "1", "-suspecttime", "1", "-deadtime", "1", "-loglevel", "0"};
		lb = new Thread(() -> LoadBalancer.main(args));
		// As a daemon, a balancer that does not stop cannot keep the JVM running.
		lb.setDaemon(true);
		lb.start();
		// Retries up to 100 times, 50 ms apart, while the connection is refused; the first
		// connection that works sends status and returns without reading the reply.
		for(int i = 0; i < 100; i++)
		{
			try(Socket s = new Socket("127.0.0.1", controlPort))
			{
				s.getOutputStream().write("status\n".getBytes());
				return;
			}
			catch(ConnectException e)
			{
				Thread.sleep(50);
			}
		}
		fail("load balancer did not start");
	}

	@After
	public void stop() throws Exception
	{
		control("shutdown");
		lb.join(5000);
		// The thread must have ended within 5 seconds, which means main returned after shutdown.
		assertFalse(lb.isAlive());
	}

	private static String readAll(Socket s) throws IOException
	{
		s.setSoTimeout(5000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads until the balancer closes the connection, which the 5-second timeout bounds.
		s.getInputStream().transferTo(out);
		return out.toString().trim();
	}

	private String control(String command) throws IOException
	{
		try(Socket s = new Socket("127.0.0.1", controlPort))
		{
			s.getOutputStream().write((command + "\n").getBytes());
			return readAll(s);
		}
	}

	private String client() throws IOException
	{
		try(Socket s = new Socket("127.0.0.1", clientPort))
		{
			return readAll(s);
		}
	}

	/** Registers a server; the returned reader has read the "ok" reply. */
	private BufferedReader register(Socket s, String type, String name) throws IOException
	{
		s.setSoTimeout(5000);
		// Registering sends "add" with the server type, then two IOR lines made from the name plus
		// Conn and Ctl.
		s.getOutputStream().write(("add " + type + "\nIOR:" + name + "Conn\nIOR:" + name + "Ctl\n").getBytes());
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
		assertEquals("ok", in.readLine());
		return in;
	}

	@Test
	public void serverRegistersAnswersPingsAndClientsGetItsIORs() throws Exception
	{
		// With no server registered, a client gets two NotAvailable IORs.
		assertEquals("IOR:NotAvailable\nIOR:NotAvailable", client());
		try(Socket server = new Socket("127.0.0.1", serverPort))
		{
			BufferedReader in = register(server, "master", "M");
			String ping = in.readLine();
			assertTrue(ping, ping.startsWith("ping "));
			// The ping is answered by echoing back its text after "ping " behind "ping ok".
			server.getOutputStream().write(("ping ok " + ping.substring(5) + "\n").getBytes());

			assertEquals("IOR:MConn\nIOR:MCtl\nIOR:MConn\nIOR:MCtl", client());
			String status = control("status");
			assertTrue(status, status.startsWith("There are 1 servers currently connected"));
			assertTrue(status, status.endsWith("ALIVE MASTER"));
			assertEquals("error Unknown message sent by controller", control("hello"));
		}
	}

	@Test
	public void silentNormalServerIsDroppedWhileMasterStays() throws Exception
	{
		// Neither server answers pings; within 15 seconds the normal one must be gone while the
		// master is still listed.
		try(Socket master = new Socket("127.0.0.1", serverPort);
			Socket normal = new Socket("127.0.0.1", serverPort))
		{
			register(master, "master", "M");
			register(normal, "normal", "N");
			assertTrue(control("status").startsWith("There are 2 servers"));
			long end = System.currentTimeMillis() + 15000;
			while(!control("status").startsWith("There are 1 servers") && System.currentTimeMillis() < end)
				Thread.sleep(200);
			String status = control("status");
			assertTrue(status, status.startsWith("There are 1 servers") && status.endsWith("MASTER"));
			assertEquals("IOR:MConn\nIOR:MCtl", client());
		}
	}

	@Test
	public void argumentsAreChecked() throws Exception
	{
		Vector valid = new Vector();
		valid.addElement("ping");
		try
		{
			// An option missing from the valid list fails at construction, with its name in the
			// message.
			new ArgumentManager(new String[] {"-bogus"}, valid);
			fail();
		}
		catch(ArgumentException e)
		{
			assertEquals("Option -bogus is not recognised", e.getMessage());
		}
		try
		{
			// 301 is outside the 1 to 300 bounds passed to getArgInt, so the range exception is
			// thrown.
			new ArgumentManager(new String[] {"-ping", "301"}, valid).getArgInt("ping", 5, 1, 300);
			fail();
		}
		catch(ArgumentRangeException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("1 to 300"));
		}
	}
}
