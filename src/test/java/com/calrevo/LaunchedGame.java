package com.calrevo;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in's launcher as its own process, in a game directory of the test's, the way the start
 * command does: mod classes are never loaded here, only inside that process with their mixins.
 */
final class LaunchedGame {
    private LaunchedGame() {}

    /** Output (standard output and log) and exit code of a finished run. */
    record Result(String output, int exitCode) {}

    /**
     * A console session: each String is a line typed by the local player, each Long a pause in milliseconds;
     * then end of input.
     */
    static Result console(Path gameDir, Object... input) throws IOException, InterruptedException {
        Process process = start(gameDir);
        try (OutputStream in = process.getOutputStream()) {
            for (Object item : input) {
                if (item instanceof Long pause) {
                    in.flush();
                    Thread.sleep(pause);
                } else {
                    in.write((item + "\n").getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return finish(process);
    }

    /** The launcher's game test mode, running the fabric-gametest entrypoints and the given test classes. */
    static Result gameTests(Path gameDir, String... testClasses) throws IOException, InterruptedException {
        List<String> args = new ArrayList<>(List.of("--gametest"));
        args.addAll(List.of(testClasses));
        Process process = start(gameDir, args.toArray(String[]::new));
        process.getOutputStream().close();
        return finish(process);
    }

    private static Process start(Path gameDir, String... args) throws IOException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.launch.Launcher"));
        command.addAll(List.of(args));
        return new ProcessBuilder(command).directory(gameDir.toFile()).redirectErrorStream(true).start();
    }

    private static Result finish(Process process) throws IOException, InterruptedException {
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!process.waitFor(5, TimeUnit.MINUTES)) {
            process.destroyForcibly();
            throw new IllegalStateException("the game did not end:\n" + output);
        }
        return new Result(output, process.exitValue());
    }
}
