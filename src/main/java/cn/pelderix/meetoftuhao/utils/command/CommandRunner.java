/*
 * Runs an external process built from a request's two options and its target, and writes the
 * outcome back into the same request. buildCommand splits the option string into arguments and
 * adds the trimmed target. Each stdout line is logged, appended to the request's buffer by
 * appendLog, and checked by extractResult for the text after a looked-up marker. The exit code
 * then sets the success flag.
 */
package cn.pelderix.meetoftuhao.utils.command;

import cn.pelderix.meetoftuhao.StringLookup;

import frame.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CommandRunner {
	private static final String TAG = StringLookup.lookup("");

	public static CommandRequest runCommand(CommandRequest cmdRequest){
		String cmdOptions = StringLookup.lookup("")+cmdRequest.getFirstOption()+StringLookup.lookup("")+cmdRequest.getSecondOption();
		// cmdLine is only used in log messages. The process itself runs from cmdArray.
		String cmdLine = cmdOptions+" "+cmdRequest.getTarget();
		String[] cmdArray = buildCommand(cmdOptions, String.valueOf(cmdRequest.getTarget()));
		Process process = null;
		BufferedReader bufferedReader = null;
		try {
			process = Runtime.getRuntime().exec(cmdArray);
			if(process == null){
				Logger.error(TAG, StringLookup.lookup(""));
				appendLog(cmdRequest.getLog(),StringLookup.lookup(""));
				cmdRequest.setResult(null);
				cmdRequest.setSuccess(false);
				return cmdRequest;
			}else{
				bufferedReader = new BufferedReader(
						new InputStreamReader(process.getInputStream()));
				String line = null;
				while((line = bufferedReader.readLine())!=null){
					Logger.info(TAG, line);
					appendLog(cmdRequest.getLog(),line);
				// Only lines containing the marker set the result, so the last matching line wins
				// and other lines keep the earlier value.
				String result=	extractResult(line);
				if(result!=null){
					cmdRequest.setResult(result);
				}
				}
				// waitFor runs only after stdout is fully drained. A non-zero exit clears any
				// result that was found.
				int exitValues = process.waitFor();
				if(exitValues == 0){
					Logger.info(TAG, StringLookup.lookup("")+cmdLine);
					appendLog(cmdRequest.getLog(),StringLookup.lookup("")+cmdLine);
					cmdRequest.setSuccess(true);
				}else{
					Logger.error(TAG, StringLookup.lookup(""));
					appendLog(cmdRequest.getLog(),StringLookup.lookup(""));
					cmdRequest.setResult(null);
					cmdRequest.setSuccess(false);
				}
				Logger.info(TAG, StringLookup.lookup(""));
				appendLog(cmdRequest.getLog(),StringLookup.lookup(""));
			}
		} catch (IOException e) {
			// After an exception, the result and success flag stay as they were set before the
			// failure.
			Logger.error(TAG, e+"");
		} catch (InterruptedException e) {
			Logger.error(TAG, e+"");
		}finally{
			// Runs on every path, including the early return, so the process is destroyed and the
			// reader closed.
			Logger.info(TAG, StringLookup.lookup(""));
			if(process!=null){
				process.destroy();
			}
			if(bufferedReader!=null){
				try {
					bufferedReader.close();
				} catch (IOException e) {
					Logger.error(TAG, e+"");
				}
			}
		}
		Logger.info(TAG, cmdRequest.getLog().toString());
		return cmdRequest;
	}
	private static String[] buildCommand(String options, String target){
		List<String> cmd = new ArrayList<String>();
		// Example: options "a  b" with target " x " give ["a", "b", "x"]. A blank target adds no
		// argument.
		StringTokenizer st = new StringTokenizer(options);
		while(st.hasMoreTokens()){
			cmd.add(st.nextToken());
		}
		String arg = target.trim();
		if(arg.length() > 0){
			cmd.add(arg);
		}
		return cmd.toArray(new String[cmd.size()]);
	}
	private static void appendLog(StringBuffer logBuffer,String log){
		if(logBuffer!=null){
			logBuffer.append(log+"\n");
		}
	}
	private static String extractResult(String line){
		// A line from readLine holds no newline, so the split yields a single piece. The result is
		// the text after the first occurrence of the marker, or null if there is none.
		String[] tmp= line.split("\n");
		String result=null;
		for(String str:tmp){
			if(str.contains(StringLookup.lookup(""))){
				result=str.substring(str.indexOf(StringLookup.lookup(""))+StringLookup.lookup("").length());
				Logger.info(TAG, result);
			}
		}
		return result;
	}
}
