/*
 * Starts HS through its main at a local HTTP address, builds a CXF client proxy on IHS for that
 * address, and makes one call with caller tag "SVC". It then reads the tester and monitor trace
 * files that the HSTest helpers name, and checks that the call left input, check, response, call
 * and return lines there.
 */
package hs;

import static hs.HSTest.MONITOR;
import static hs.HSTest.TESTER;
import static hs.HSTest.lines;
import static hs.HSTest.settings;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.List;

import org.apache.cxf.frontend.ClientProxyFactoryBean;
import org.junit.Test;

/** The job: HS started by its main as a SOAP service and called through IHS. */
public class HSServiceTest {
  @Test
  public void serviceAnswersAndTraces() throws Exception {
    // Binding port 0 lets the system pick a free port, and closing the socket frees it for HS to
    // bind.
    int port;
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    String address = "http://localhost:" + port + "/HS";
    HS.main(new String[] {address});
    ClientProxyFactoryBean factory = new ClientProxyFactoryBean();
    factory.setServiceClass(IHS.class);
    factory.setAddress(address);
    IHS client = (IHS) factory.create();
    // Deleting the trace files after startup leaves only this call's lines to be read below.
    new HSTest().clean();
    settings("int#int#0");

    // With "int" as the output type the reply is five digits.
    assertTrue(client.HSOperation("12", "SVC").matches("[0-9]{5}"));
    List<String> tester = lines(TESTER);
    assertTrue(tester.contains("SVC:Invoke_HS!,(12)"));
    assertTrue(tester.contains("SVC:typeInput=PASS"));
    assertTrue(tester.stream().anyMatch(l -> l.startsWith("SVC:resp_HS?,(")));
    List<String> monitor = lines(MONITOR);
    assertTrue(monitor.stream().anyMatch(l -> l.startsWith("SVC:") && l.contains(":Call_HS!,")));
    assertTrue(monitor.stream().anyMatch(l -> l.startsWith("SVC:") && l.contains(":Return_HS?,")));
  }
}
