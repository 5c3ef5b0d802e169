/*
 * Implements javax.validation Path as text only: toString returns the constructor's string
 * unchanged. Iteration in any form throws UnsupportedOperationException, so callers can print the
 * path but cannot walk its nodes.
 */
package z9.validation;

import java.util.Iterator;
import java.util.Spliterator;
import java.util.function.Consumer;

import javax.validation.Path;

import org.jetbrains.annotations.NotNull;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class BasicPath implements Path {

    private final String path;

    public BasicPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }

    @NotNull
    @Override
    public Iterator<Node> iterator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void forEach(Consumer<? super Node> action) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Spliterator<Node> spliterator() {
        throw new UnsupportedOperationException();
    }
}
