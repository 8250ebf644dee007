// Stand-in for the phone: starts the backend stand-in on this machine, points the app at it, and runs
// the app under Robolectric from its launcher; reads commands from standard input and prints the
// screen after each (see README, "Start").
package com.welnevex.device;

import com.welnevex.server.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class Device {
    public static void main(String[] args) throws Exception {
        // the screen goes to standard output; the app's and the server's logs to standard error
        System.setOut(System.err);
        BackendServer server = new BackendServer();
        server.start(Integer.getInteger("welnevex.port", 0));
        System.setProperty("welnevex.server", server.url());
        System.setProperty("welnevex.push", server.pushUrl());
        Result result = JUnitCore.runClasses(Device.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        Phone phone = new Phone();
        phone.launch();
        out.print(phone.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            out.println("> " + line);
            String[] parts = line.split("\\s+", 3);
            String command = parts[0];
            String arg = parts.length > 1 ? unquote(line.substring(command.length()).trim()) : "";
            boolean ok = true;
            switch (command) {
                case "quit":
                    return;
                case "tap":
                    ok = !arg.startsWith("\"") && parts.length > 2 && parts[2].startsWith("\"")
                            ? phone.tap(parts[1], unquote(parts[2])) : phone.tap(arg);
                    break;
                case "scroll":
                    ok = phone.scroll(arg);
                    break;
                case "type":
                    ok = parts.length > 2 && phone.type(parts[1], unquote(parts[2]));
                    break;
                case "back":
                    phone.back();
                    break;
                case "wait":
                    phone.waitMs(Long.parseLong(arg));
                    break;
                case "pull":
                    ok = phone.pull(arg, true);
                    break;
                case "more":
                    ok = phone.pull(arg, false);
                    break;
                case "screen":
                    break;
                default:
                    out.println("commands: tap ID|\"text\"|ID \"text\", type ID text, scroll ID, back, wait MS, pull ID, more ID, screen, quit");
                    continue;
            }
            if (!ok) {
                out.println("not found: " + arg);
            }
            out.print(phone.screen());
        }
    }

    private static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }
}
