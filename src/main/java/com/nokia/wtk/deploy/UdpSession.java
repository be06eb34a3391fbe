/*
 * Queues outgoing byte arrays and runnables for one UDP session and sends data through a lazily
 * created socket bound to a fixed local port. send and invokeLater both go through submit, which
 * appends to a FIFO queue under mLock and wakes one thread blocked in getNext. sendData transmits
 * immediately only while the state is RUNNING; otherwise the data is buffered in mPendingData
 * until sendPendingData flushes it in order. Datagram packets are recycled through a small pool
 * that is guarded by this object's monitor, separately from the queue lock.
 */
package com.nokia.wtk.deploy;

import com.nokia.wtk.util.StringUtils;
import com.nokia.wtk.util.Utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class UdpSession
{

   /**
    * Constants are compared by identity, since Enum.equals is reference equality.
    */
   static class State extends com.nokia.wtk.util.Enum {
      private State(String id) {
         super(id);
      }
      
      public static final State INVALID = new State("INVALID");
      public static final State STARTING = new State("STARTING");
      public static final State RUNNING = new State("RUNNING");
      public static final State STOPPED = new State("STOPPED");
   }

      
   // - Data Members --------------------------------------------------

   private String               mName = null;

   /**
    * Created on first use by getSocket and bound to mToolkitPort.
    */
   private DatagramSocket       mUdpSocket = null;

   private State                mState = State.INVALID;
   
   /**
    * Once true, submit rejects new items and getNext returns null as soon as the queue is empty.
    */
   private boolean              mStopped = false;

   /**
    * Shared by all sessions to number their names; the first session gets suffix 1.
    */
   private static int           gSessionCount = 1;

   /**
    * Remote port returned by getRemotePort, replaced by the two-argument constructor.
    */
   private int                  mPhonePort = 4445;

   /**
    * Local port that the socket binds to.
    */
   private int                  mToolkitPort = 4444;

   /**
    * Guards mQueue and mStopped; the packet pool uses this object's monitor instead.
    */
   private Object               mLock = new Object();

   private List                 mQueue = new ArrayList();

   /**
    * Used as a stack holding at most 10 packets, with slots 0 to mPacketPoolSize-1 occupied.
    */
   private DatagramPacket[]     mPacketPool = new DatagramPacket[10];
      
   private int                  mPacketPoolSize = 0;

   private static final String  TOOLKIT_UDP_PORT = "4445";
   
   private InetAddress          mLocalAddress;

   /**
    * Stays null until data is first buffered, and discardPendingData sets it back to null.
    */
   private List                 mPendingData = null;
   
   /**
    * Buffer size of pooled packets; releasePacket takes back only packets whose buffer is exactly
    * this long.
    */
   private static int           gPacketSize = 35000;
   
   private static final String  TOOLKIT_UDP_COMM = "-commandport";
   
   private static boolean       gDebug = true;

   // - Construction --------------------------------------------------

   public UdpSession(String sessionName) {
      // For example, "phone" gives "phone-1" for the first session created and "phone-2" for the
      // next.
      mName = sessionName + "-" + (gSessionCount++);
   }

   public UdpSession(String sessionName, int port) {
      this(sessionName);
      mPhonePort = port;
   }

   // - Properties ----------------------------------------------------

   public String getName() {
      return mName;
   }

   public State getState() {
      return mState;
   }

   public boolean isState(State s) {
      return (mState == s);
   }

   // - Input/Output --------------------------------------------------

   public boolean send(byte[] data) {
      // Queues the array rather than transmitting it; a false result means it was null or the
      // session is stopped.
      return submit(data);
   }

   // - Subclass Contract ---------------------------------------------

   protected void handlePacket(DatagramPacket packet) {}

   // - Helpers -------------------------------------------------------

   protected DatagramSocket getSocket() throws SocketException {
      if (mUdpSocket == null) {
         synchronized (this) {
            mUdpSocket = new DatagramSocket(mToolkitPort);
            // A 10-second timeout makes a receive on this socket throw SocketTimeoutException
            // rather than block indefinitely.
            mUdpSocket.setSoTimeout(10 * 1000);
         }
      }
      return mUdpSocket;
   }

   protected synchronized void closeSocket() {
      if (mUdpSocket != null) {
         mUdpSocket.close();
      }
   }

   protected int getRemotePort() {
      return mPhonePort;
   }

   protected InetAddress getRemoteAddress() {
      return getLocalAddress();
   }

   protected InetAddress getLocalAddress() {
      return mLocalAddress;
   }

   protected synchronized DatagramPacket getPacket() {
      if (mPacketPoolSize > 0) {
         // Pops from the top of the stack and clears the slot so the pool no longer references the
         // handed-out packet.
         DatagramPacket packet = mPacketPool[--mPacketPoolSize];
         mPacketPool[mPacketPoolSize] = null;
         return packet;
      }

      // Create a new packet...
      return new DatagramPacket(new byte[gPacketSize], gPacketSize);
   }

   public void releasePacket(DatagramPacket packet) {
      if (packet != null) {
         byte[] data = packet.getData();
         // Packets whose buffer has been swapped for another array are dropped, and so is any
         // packet that arrives when the pool is already full.
         if (data.length == gPacketSize) {
            synchronized (this) {
               if (mPacketPoolSize < mPacketPool.length) {
                  // Resets the length, which a receive may have shrunk to the size of the datagram
                  // it got.
                  packet.setLength(gPacketSize);
                  mPacketPool[mPacketPoolSize++] = packet;
               }
            }
         }
      }
   }

   // - Event Handling ------------------------------------------------

   /**
    * Submit a runnable to be executed on the internal worker thread
    */
   public boolean invokeLater(Runnable run) {
      return submit(run);
   }

   public boolean invokeAndWait(final Runnable runner) {
      return invokeAndWait(runner, 0);
   }

   public boolean invokeAndWait(final Runnable runner, long timeout) {
      // The wrapper notifies on itself in a finally block, so a waiting caller is woken even if
      // runner throws.
      Runnable work = new Runnable() {
         public void run() {
            try {
               runner.run();
            } finally {
               synchronized (this) {
                  this.notify();
               }
            }
         }
      };

      // Wait for completion...
      synchronized (work) {
         // Holding the monitor of work before queuing it means the notify, which needs that same
         // monitor, cannot run until this thread releases it; if submit refuses, false is returned
         // without waiting.
         if (invokeLater(work)) {
            Utils.waitFor(work, timeout);
            return true;
         }
         return false;
      }
   }

   // - Internal Methods ----------------------------------------------
   
   protected final Object getLock() {
      return mLock;
   }

   /**
    * Waits in 10-second slices and rechecks mStopped on each wakeup; an interrupt ends the wait
    * with null.
    */
   private Object getNext() {
      synchronized (mLock) {
         // First, try to get work item...
         while (mQueue.isEmpty()) {
            if (mStopped)
               return null;

            // Nothing to do, wait...
            try {
               mLock.wait(10 * 1000);
            } catch (InterruptedException x) {
               return null;
            }
         }

         // Return the object at the head of the queue...
         return mQueue.remove(0);
      }
   }


   private void sendData(byte[] buf) throws IOException
   {
      // Until the session is RUNNING, data is kept in arrival order rather than sent.
      if (mState != State.RUNNING) {
         addPendingData(buf);
         return;
      }
      if (gDebug) {
         debug("Sending Data: "  + StringUtils.toString(buf),
               null);
      }
      DatagramSocket socket = getSocket();
      DatagramPacket packet = getPacket();
      // setData replaces the pooled buffer with the caller's array, so the original is saved and
      // restored before release; otherwise the length check in releasePacket would drop the
      // packet.
      byte[] recvBuf = packet.getData();
      try {
            // Write single data element
            packet.setData(buf, 0, buf.length);
            packet.setAddress(getRemoteAddress());
            packet.setPort(getRemotePort());
            socket.send(packet);
      } catch (Exception ex) {
         // A failed send is only logged, and the packet is still restored and returned to the
         // pool.
         error("sendData()", ex);
      }
      // Restore packet data
      packet.setData(recvBuf, 0, recvBuf.length);
      releasePacket(packet);
   }

   private void addPendingData(byte[] data) {
      if (data != null) {
         if (mPendingData == null) {
            mPendingData = new ArrayList();
         }
         mPendingData.add(data);
      }
   }

   /**
    * One packet, addressed once, is reused for every entry. If an entry fails, the loop stops and
    * the whole list is cleared, so with three entries and the second failing, only the first is
    * sent.
    */
   private void sendPendingData() throws IOException {
      if (mPendingData != null) {
         DatagramSocket socket = getSocket();
         DatagramPacket packet = getPacket();
         packet.setAddress(getRemoteAddress());
         packet.setPort(getRemotePort());
         byte[] recvBuf = packet.getData();
         int n = mPendingData.size();
         byte[] buf;
         Thread.currentThread();
         for (int i = 0; i < n; i++) {
            try {
               buf = (byte[]) mPendingData.get(i);
               if (gDebug) {
                  debug("Sending Data: "  + StringUtils.toString(buf),
                        null);
               }
               packet.setData(buf, 0, buf.length);
               socket.send(packet);
            } catch (Exception ex) {
               error("sendPendingData()", ex);
               break;
            }
         }
         mPendingData.clear();
         packet.setData(recvBuf, 0, recvBuf.length);
         releasePacket(packet);
      }
   }

   private void discardPendingData() {
      if (mPendingData != null) {
         mPendingData.clear();
         mPendingData = null;
      }
   }
      
   /**
    * Null and post-stop items are rejected; notify wakes at most one thread waiting in getNext.
    */
   private boolean submit(Object object) {
      if (object != null) {
         synchronized (mLock) {
			 if( this.mStopped ) 
			   return false;
             mQueue.add(object);
            mLock.notify();
         }
         return true;
      }
      return false;
   }   

   // - Debugging -----------------------------------------------------

   private static void debug(String s, String tag) {
      System.out.println(s);
   }

   private static void error(String s, Exception ex) {
      System.out.println(s + ": " + ex.getMessage());
   }
}
