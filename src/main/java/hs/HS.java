/*
 * Simulates a web service operation that Apache CXF publishes from main. Each HSOperation call
 * first reads the input type, output type and waiting time from a queue file. It then checks the
 * input against that type, builds random output and, in most cases, sleeps before answering. Trace
 * lines go to a tester queue file, and call and return entries go to a monitor file. All per-call
 * values live in shared instance fields that every call overwrites, so queueReading must run
 * before checkType and DataGeneration within a call.
 */
package hs;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Scanner;

import org.apache.cxf.frontend.ServerFactoryBean;

public class HS implements IHS {
  String chars;
  String numbers;
  String generatedOutput;
  String output;
  /**
   * Holds 0 to 19, redrawn each call: values 0 to 16 (17 of 20) take the normal response branch
   * and 17 to 19 take the full-wait timeout branch.
   */
  int randomTransitionIndex; 
    //écriture
  public PrintWriter ecri;
  String waitingTime;
  String typeInput;
  String typeOutput;
  String action;
  


  DecimalFormat df;
  
  private void initFields(){
    //attributes
    chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    numbers = "1234567890";
    generatedOutput= "";
    output= "";
    waitingTime= "";
    typeInput= "";
    typeOutput= "";
    action= "";
    df = new DecimalFormat("000.000");
  
  
  
  }
  /**
   * Returns the generated output, or "" when the input fails the type check.
   */
  public String HSOperation(String input, String BPELID) throws InterruptedException
  {
     queueWritingMonitor(BPELID + ":" + System.currentTimeMillis() + ":Call_HS!," + "HSOperation called with: [" + input + "," + BPELID + "]" + Calendar.getInstance().getTime().getHours() + "." + Calendar.getInstance().getTime().getMinutes() + "." + Calendar.getInstance().getTime().getSeconds());

     long timeInvoke = System.currentTimeMillis();

    
    // Sets typeInput, typeOutput and waitingTime, which the type check and data generation below
    // depend on.
    queueReading();
    
    // Math.random() is in [0,1), so scaling by 20 and truncating yields 0 to 19.
    randomTransitionIndex = (int)(Math.random()*20);

    action = BPELID + ":" + "Invoke_HS!,(" + input + ")";
    queueWriting(action);
    queueWriting(BPELID + ":" + "random" + randomTransitionIndex);
    boolean checkInput = checkType(input,typeInput);
    if(checkInput)
    {
      action = BPELID + ":" + "typeInput=" + "PASS";
      queueWriting(action);
      // Output length is fixed at 5 characters.
      generatedOutput = DataGeneration(typeOutput,5);
      

      long timeResp;

      // With waitingTime "0" no sleep happens and the time is reported in milliseconds.
      if ( !(waitingTime.equals("0")) && !(waitingTime.equals(null)))
      {
       
        if(randomTransitionIndex<=16)
        {
          
            double max;

            // waitingTime is seconds and must parse as a number here. For example, "3" gives max =
            // 3000 ms and a sleep drawn from [0, 2000) ms.
            max = (Double.parseDouble(waitingTime))*1000;
            double randomWaiting = Math.random() * (2 * max / 3);
            Thread.sleep((long)randomWaiting);
            queueWriting(BPELID + ":" + "cAttente= " + randomWaiting);
            // Integer division truncates to whole seconds, so 1999 ms elapsed is reported as c=1.
            timeResp = ((System.currentTimeMillis() - timeInvoke) / 1000);
                                   
            queueWriting(BPELID + ":" + "resp_HS?,(" + generatedOutput + ")" + ",c=" + timeResp);
        }
        else //timeout is triggered
        {
                 // Sleeps the full waiting time, so with "3" the reported c is at least 3; no
                 // generated output appears in this trace line.
                 double tempsAttenteMaximal = Double.parseDouble(waitingTime)*1000;  
                 Thread.sleep((long)tempsAttenteMaximal);
                 queueWriting(BPELID + ":" + "cAttente= " + tempsAttenteMaximal);
                 timeResp = ((System.currentTimeMillis() - timeInvoke) / 1000);
                                                
                 queueWriting(BPELID + ":" + "resp_HS?,c=" + timeResp);
        }
      }
      else
      {
          // no waiting: report the elapsed time in milliseconds
          timeResp = System.currentTimeMillis() - timeInvoke;
         queueWriting(BPELID + ":" + "resp_HS?,(" + generatedOutput + ")" + "," + timeResp + "ms");
      }
    }
    else
    {
     
      // On a failed check there is no sleep and no data generation, and the caller receives "".
      action = BPELID + ":" + "typeInput=" + "FAIL";
      queueWriting(action);
      generatedOutput = "";
    }
    
    queueWritingMonitor(BPELID + ":" + System.currentTimeMillis() + ":Return_HS?," + "HSOperation returning: [" + generatedOutput + "]" + Calendar.getInstance().getTime().getHours() + "." + Calendar.getInstance().getTime().getMinutes() + "." + Calendar.getInstance().getTime().getSeconds());
    return generatedOutput;
  }  
 
   
  public void queueReading()
  {
    // HS.txt holds typeInput#typeOutput#waitingTime
    try
    {
    // Tokens are read in order typeInput, typeOutput, waitingTime, separated by '#'.
    Scanner openSave = new Scanner(new FileReader("C:\\jdevstudio_101310\\jdev\\mywork\\Application1_VersionLocale\\Tester\\Queue\\HS.txt"));
    openSave.useDelimiter("#");
    typeInput = openSave.next();
    typeOutput = openSave.next();
    waitingTime = openSave.next();   
    openSave.close();
    }
    catch (FileNotFoundException e)
    {
    // With no file, all three become "EMPTY", which checkType rejects as an unknown type, so every
    // call logs FAIL and returns "".
    typeInput = "EMPTY";
    typeOutput = "EMPTY";
    waitingTime = "EMPTY";
    }
  }
    
  public String stringGeneration(int length)
  {
    int i;
    output="";
    for(int x=0; x<length; x++){
      // Floor of random times 62 picks an index from 0 to 61 in chars.
      i= (int)Math.floor(Math.random()*chars.length());
      output += chars.charAt(i);
    }
    System.out.println(output);
    return output;
  
  }  
 
  public String intGeneration(int length)
  {
    int i;
    output="";
    for(int x=0; x<length; x++){
      i= (int)Math.floor(Math.random()*numbers.length());
      output += numbers.charAt(i);
    }
    System.out.println(output);
    return output;
  
  }
 
   /**
    * "string" draws from letters and digits and "int" from digits only. Any other type returns a
    * message, which HSOperation then returns as the operation's output.
    */
   public String DataGeneration(String type,int length)
  {
    if(type.equals("string"))
    {
      return stringGeneration(length);
    }
    else if (type.equals("int"))
    {
      return intGeneration(length);
    }
    
    return "the output type " + type + " is not treated in this version of WSCLT";
  }
   
  
  public void queueWriting(String action)
  {
    try
    {
      // Opens in append mode and closes after each line, so every entry reaches the file
      // immediately.
      ecri = new PrintWriter( new FileWriter("C:\\jdevstudio_101310\\jdev\\mywork\\Application1_VersionLocale\\Tester\\Queue\\QueueTester\\QueueTester.txt", true));        
      ecri.println( action);
      ecri.flush();
      ecri.close();
    }
    catch(NullPointerException e) 
    {
      System.out.println("Erreur : pointeur null");
    }
    catch(IOException e) 
    {  
      System.out.println("Problème d'IO");
    }  
  }
  /**
   * Same as queueWriting, but appends to the monitor file instead.
   */
  public void queueWritingMonitor(String action)
  {
    try
    {
      ecri = new PrintWriter( new FileWriter("C:\\jdevstudio_101310\\jdev\\mywork\\Application1_VersionLocale\\Tester\\Queue\\QueueMonitor\\QueueMonitor.txt", true));        
      ecri.println( action);
      ecri.flush();
      ecri.close();
    }
    catch(NullPointerException e) 
    {
      System.out.println("Erreur : pointeur null");
    }
    catch(IOException e) 
    {  
      System.out.println("Problème d'IO");
    }  
  }
  public boolean checkType(String input, String requiredType)
  {
    // Null or empty input fails before the type name is even considered.
    if (input == null || input.equals(""))
    {
    	System.out.println("return false input does not contain information");
    	return false;
    }
    
    // Only these five type names are accepted. "string" passes any non-empty input because no
    // parse branch follows for it.
    if (requiredType.equals("string") || requiredType.equals("short") || requiredType.equals("double") || requiredType.equals("int") || requiredType.equals("float"))
    {
	    if (requiredType.equals("int"))
	    {
	    	try 
	    	{  
	    		// Parsing only validates the input; the parsed value is printed and discarded.
	    		Integer.parseInt(input);
	    		System.out.println(Integer.parseInt(input));
	    	}
	    	catch (Exception ex)
	    	{
	    	  System.out.println("return false");
	    	  return false; 
	    	}
	    }
	    
	    if (requiredType.equals("double"))
	    {
	    	try 
	    	{  
	    		Double.parseDouble(input);
	    		System.out.println(Double.parseDouble(input));
	    	}
	    	catch (Exception ex)
	    	{
	    	  System.out.println("return false");
	    	  return false; 
	    	}
	    }
	    
	    if (requiredType.equals("float"))
	    {
	    	try 
	    	{  
	    		Float.parseFloat(input);
	    		System.out.println(Float.parseFloat(input));
	    	}
	    	catch (Exception ex)
	    	{
	    	  System.out.println("return false");
	    	  return false; 
	    	}
	    }
	    
	    if (requiredType.equals("short"))
	    {
	    	try 
	    	{  
	    		// Short accepts only -32768 to 32767, so "40000" fails here.
	    		Short.parseShort(input);
	    		System.out.println(Short.parseShort(input));
	    	}
	    	catch (Exception ex)
	    	{
	    	  System.out.println("return false");
	    	  return false; 
	    	}
	    }
	        
	    return true;
    }
	    
    System.out.println("the type \"" + requiredType + "\" is not treated in this version of WSCLT");
    System.out.println("return false");
    return false;

  }
  
  public static void main(String[] args)
  {
    // Publishes the service bean under the IHS contract at args[0] when given, otherwise at the
    // default address.
    ServerFactoryBean server = new ServerFactoryBean();
    server.setServiceClass(IHS.class);
    server.setServiceBean(new HS());
    server.setAddress(args.length > 0 ? args[0] : "http://localhost:8080/HS");
    server.create();
  }

  /**
   * Initialises every string field and the character pools so the first call never sees null
   * fields.
   */
  public HS()
  {
    initFields();
  }
}
