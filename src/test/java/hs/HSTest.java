/*
 * Unit tests for HS that write its settings file as one line shaped
 * "inputType#outputType#waitSeconds". They call HSOperation or its helpers directly, then read the
 * tester and monitor trace files HS appends to. Each test starts from clean, so no settings or
 * traces remain from an earlier test.
 */
package hs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules HSOperation rests on. Runs with target/ as its working directory, where the paths that
 * HS names are plain file names.
 */
public class HSTest {
  /**
   * HSOperation reads its types and waiting time from this file.
   */
  static final Path SETTINGS = Paths.get("C:\\jdevstudio_101310\\jdev\\mywork\\Application1_VersionLocale\\Tester\\Queue\\HS.txt");
  static final Path TESTER = Paths.get("C:\\jdevstudio_101310\\jdev\\mywork\\Application1_VersionLocale\\Tester\\Queue\\QueueTester\\QueueTester.txt");
  static final Path MONITOR = Paths.get("C:\\jdevstudio_101310\\jdev\\mywork\\Application1_VersionLocale\\Tester\\Queue\\QueueMonitor\\QueueMonitor.txt");

  static void settings(String line) throws IOException {
    // Replaces the whole file with this single line, written without a newline.
    Files.write(SETTINGS, line.getBytes("UTF-8"));
  }

  static List<String> lines(Path file) throws IOException {
    // Throws if the file was never written, so a test that reads a trace also checks that HS
    // created it.
    return Files.readAllLines(file);
  }

  @Before
  public void clean() throws IOException {
    Files.deleteIfExists(SETTINGS);
    Files.deleteIfExists(TESTER);
    Files.deleteIfExists(MONITOR);
  }

  @Test
  public void checkTypeAcceptsOnlyValuesOfTheTreatedTypes() {
    HS hs = new HS();
    assertTrue(hs.checkType("abc", "string"));
    assertTrue(hs.checkType("12", "int"));
    assertFalse(hs.checkType("1.5", "int"));
    assertTrue(hs.checkType("1.5", "double"));
    assertFalse(hs.checkType("x", "double"));
    assertTrue(hs.checkType("1.5", "float"));
    assertFalse(hs.checkType("x", "float"));
    assertTrue(hs.checkType("12", "short"));
    assertFalse(hs.checkType("40000", "short"));
    assertFalse(hs.checkType("12", "long"));
    assertFalse(hs.checkType("", "string"));
  }

  @Test
  public void failedCallIsTracedAndReturnsEmpty() throws Exception {
    HS hs = new HS();
    settings("int#int#0");
    assertEquals(5, hs.HSOperation("12", "B1").length());
    assertEquals("", hs.HSOperation("abc", "B2"));
    assertTrue(lines(TESTER).contains("B2:typeInput=FAIL"));
    List<String> monitor = lines(MONITOR);
    assertTrue(monitor.get(monitor.size() - 1).startsWith("B2:") && monitor.get(monitor.size() - 1).contains("HSOperation returning: []"));
  }

  @Test
  public void missingSettingsFileFails() throws Exception {
    // clean has removed the settings file, so the input check fails.
    assertEquals("", new HS().HSOperation("12", "B3"));
    assertTrue(lines(TESTER).contains("B3:typeInput=FAIL"));
  }

  @Test
  public void waitingTimeSleepsAndReplies() throws Exception {
    // A 0.3 second wait makes HS record cAttente. The reply line may hold a five-character value
    // and ends with c=0.
    settings("string#string#0.3");
    new HS().HSOperation("abc", "B4");
    List<String> tester = lines(TESTER);
    assertTrue(tester.stream().anyMatch(l -> l.startsWith("B4:cAttente= ")));
    assertTrue(tester.stream().anyMatch(l -> l.matches("B4:resp_HS\\?,(\\(\\w{5}\\),)?c=0")));
  }

  @Test
  public void dataGenerationDrawsEveryCharacterAndNamesUntreatedTypes() {
    HS hs = new HS();
    String ints = "";
    String strings = "";
    for (int x = 0; x < 1000; x++) {
      ints += hs.DataGeneration("int", 5);
      strings += hs.DataGeneration("string", 5);
    }
    assertTrue(ints.matches("[0-9]{5000}") && ints.contains("0"));
    assertTrue(strings.contains("0"));
    assertEquals("the output type double is not treated in this version of WSCLT", hs.DataGeneration("double", 5));
  }
}
