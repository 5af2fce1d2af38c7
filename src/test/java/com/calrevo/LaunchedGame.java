package com.calrevo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the stand-in's launcher as its own process, in a game directory of the test's, the way the start
 * command does: mod classes are never loaded here, only inside that process with their mixins. Its output
 * (standard output and log) is read while it runs, so a test waits on what the game prints, not on a clock.
 */
final class LaunchedGame {
    /** Only a run that hangs takes this long. */
    private static final long BOUND = TimeUnit.MINUTES.toNanos(5);

    /** Output and exit code of a finished run. */
    record Result(String output, int exitCode) {}

    private final Process process;
    private final Writer in;
    private final List<String> lines = new ArrayList<>();
    /**
     * The deadline is fixed at construction, so all awaits and finish share one five-minute
     * budget.
     */
    private final long deadline = System.nanoTime() + BOUND;
    private boolean ended;
    /** Lines before this one were seen by an earlier wait. */
    private int cursor;

    private LaunchedGame(Path gameDir, List<String> args) throws IOException {
        // The test's own JVM and class path are used, but in a separate process, so mod classes
        // load only there.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.launch.Launcher"));
        command.addAll(args);
        // Error output is merged in, so stack traces are among the lines waited on.
        process = new ProcessBuilder(command).directory(gameDir.toFile()).redirectErrorStream(true).start();
        in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(this::read);
        // A daemon thread, so a reader stuck on a hanging game cannot keep the test JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    /** The start command's console. */
    static LaunchedGame console(Path gameDir) throws IOException {
        return new LaunchedGame(gameDir, List.of());
    }

    /** The launcher's game test mode, running the fabric-gametest entrypoints and the given test classes. */
    static Result gameTests(Path gameDir, String... testClasses) throws IOException, InterruptedException {
        List<String> args = new ArrayList<>(List.of("--gametest"));
        args.addAll(List.of(testClasses));
        // finish closes input at once, so these runs take no console commands.
        return new LaunchedGame(gameDir, args).finish();
    }

    private void read() {
        try (BufferedReader out = process.inputReader(StandardCharsets.UTF_8)) {
            for (String line; (line = out.readLine()) != null; ) {
                // Each line is added under this object's lock, the same lock await and finish wait
                // on, and every waiter is woken.
                synchronized (this) {
                    lines.add(line);
                    notifyAll();
                }
            }
        } catch (IOException ignored) {
            // the game ended either way
        }
        // ended is set only after the last line is added, so a waiter that sees ended already has
        // all the output.
        synchronized (this) {
            ended = true;
            notifyAll();
        }
    }

    /** Types lines as the local player. */
    LaunchedGame type(String... commands) throws IOException {
        for (String command : commands) in.write(command + "\n");
        in.flush();
        return this;
    }

    /** Waits for the next line, after those seen by earlier waits, in which {@code regex} is found. */
    synchronized Matcher await(String regex) throws InterruptedException {
        Pattern pattern = Pattern.compile(regex);
        while (true) {
            while (cursor == lines.size()) {
                // A wait fails only once every line has been seen and either the game ended or the
                // shared deadline passed.
                if (ended || System.nanoTime() >= deadline) throw new AssertionError("no «" + regex + "» in:\n" + String.join("\n", lines));
                // timedWait releases the lock, which is what lets the reader add lines meanwhile.
                TimeUnit.NANOSECONDS.timedWait(this, deadline - System.nanoTime());
            }
            // The cursor also moves past lines that do not match, so no later await sees them
            // again.
            Matcher matcher = pattern.matcher(lines.get(cursor++));
            if (matcher.find()) return matcher;
        }
    }

    /** Types {@code command} and waits for its reply line, again until that line is {@code done}; returns it. */
    Matcher retype(String command, String reply, Predicate<Matcher> done) throws IOException, InterruptedException {
        while (true) {
            // A reply that is not yet done is used up, so the next round waits for a fresh one.
            Matcher matcher = type(command).await(reply);
            if (done.test(matcher)) return matcher;
        }
    }

    /** Ends the input and waits for the game to end. */
    synchronized Result finish() throws IOException, InterruptedException {
        // Closing standard input ends the console's input; after that the game must end by itself.
        in.close();
        while (!ended && System.nanoTime() < deadline) TimeUnit.NANOSECONDS.timedWait(this, deadline - System.nanoTime());
        if (!ended) {
            // The process is killed so it cannot outlive the test.
            process.destroyForcibly();
            throw new AssertionError("the game did not end:\n" + String.join("\n", lines));
        }
        // ended only means the output stream closed; waitFor then gets the exit code.
        return new Result(String.join("\n", lines), process.waitFor());
    }
}
