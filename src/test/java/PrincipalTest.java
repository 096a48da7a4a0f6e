/*
 * Drives the Principal Swing window end to end from JUnit. Each test builds or launches a frame,
 * reads its private fields by reflection through campo, and touches Swing only on the event
 * dispatch thread through naEdt. enviar types a host, clicks send and returns the output within
 * one event-thread task, so the assertions see only what that click wrote synchronously. aguardar
 * polls for windows that appear later, such as the frame from main or a modal dialog, and every
 * test disposes its windows in finally.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/** Drives the real PingMaster window as a user does; needs a display (xvfb-run on a headless machine). */
class PrincipalTest {

    @Test
    void mainOpensTheWindowWithTheSafetyNotice() throws Exception {
        // main hands back no frame reference, so the visible Principal is found by polling
        // Frame.getFrames.
        Principal.main(new String[0]);
        Principal frame = aguardar(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof Principal && f.isVisible()) return (Principal) f;
            }
            return null;
        });
        try {
            assertEquals("PingMaster", frame.getTitle());
            // Reads the global UIManager state left by the launch, not a property of the frame.
            assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
            assertTrue(naEdt(() -> campo(frame, "jTextArea", JTextArea.class).getText())
                    .startsWith("Aviso de segurança:\n"));
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    void blankInputGetsThePrompt() throws Exception {
        // Whitespace-only input counts as blank: the prompt appears and no Verificando line shows
        // a check started.
        String out = enviar("   ");
        assertTrue(out.contains("Por favor, informe um host ou domínio."));
        assertFalse(out.contains("Verificando"));
    }

    @Test
    void deepWebNamesShowTheirNetworkAndAreNotPinged() throws Exception {
        // The Freenet case has mixed case and the marker in the middle of the name, so the test
        // expects it to be recognised regardless of case and position.
        String[][] casos = {
            {"x.onion", "Rede: Tor (Deep Web)"},
            {"x.i2p", "Rede: I2P"},
            {"site.FreeNet.org", "Rede: Freenet"},
        };
        for (String[] caso : casos) {
            String out = enviar(caso[0]);
            assertTrue(out.contains("Verificando: " + caso[0]), caso[0]);
            // The trailing newline pins the network label as a whole line.
            assertTrue(out.contains(caso[1] + "\n"), caso[0]);
            assertTrue(out.contains("- IPv4: N/D"), caso[0]);
            assertTrue(out.contains("- IPv6: N/D"), caso[0]);
            assertTrue(out.contains("Ping não disponível"), caso[0]);
            assertFalse(out.contains("Pingando"), caso[0]);
        }
    }

    @Test
    void surfaceHostIsResolvedAndPinged() throws Exception {
        String out = enviar("localhost");
        assertTrue(out.contains("Rede: Surface Web"));
        assertTrue(out.contains("Proxy (JVM):"));
        // Two forms are accepted because the VPN result depends on the machine's network
        // interfaces.
        assertTrue(out.contains("VPN (heurística por interfaces de rede):\n- Nenhuma interface típica de VPN detectada")
                || out.contains("VPN (heurística por interfaces de rede):\n- Interfaces VPN ativas: "));
        assertTrue(out.contains("- IPv4: 127.0.0.1"));
        assertTrue(out.contains("Pingando localhost..."));
        assertTrue(out.contains("Resultado: Host está acessível"));
    }

    @Test
    void unresolvableHostShowsLookupAndPingErrors() throws Exception {
        // The .invalid top-level domain is reserved and never resolves, which forces the lookup
        // and ping error paths.
        String out = enviar("host.invalid");
        assertTrue(out.contains("Rede: Surface Web"));
        assertTrue(out.contains("- Erro ao resolver IPs"));
        assertTrue(out.contains("Erro ao pingar"));
        // A failed ping must print no Resultado line.
        assertFalse(out.contains("Resultado:"));
    }

    @Test
    void proxyBlockShowsAPortOnlyBesideItsHost() throws Exception {
        // System properties are JVM-wide, so the originals are saved and restored to keep them
        // from leaking into later tests.
        String[] nomes = {"http.proxyHost", "http.proxyPort", "socksProxyPort"};
        String[] antes = new String[nomes.length];
        for (int i = 0; i < nomes.length; i++) antes[i] = System.getProperty(nomes[i]);
        try {
            System.setProperty("http.proxyHost", "proxy.example");
            System.setProperty("http.proxyPort", "8080");
            // A SOCKS port without socksProxyHost must produce no SOCKS line, per the assertion
            // below.
            System.setProperty("socksProxyPort", "1080");
            String out = enviar("x.onion");
            assertTrue(out.contains("Proxy (JVM):\n- HTTP: proxy.example:8080\n\n"));
            assertFalse(out.contains("SOCKS"));
            assertFalse(out.contains("Nenhum proxy configurado"));
        } finally {
            for (int i = 0; i < nomes.length; i++) {
                // A null original means the property was unset, and System.setProperty rejects
                // null values, so it is cleared instead.
                if (antes[i] == null) System.clearProperty(nomes[i]);
                else System.setProperty(nomes[i], antes[i]);
            }
        }
    }

    @Test
    void guiaButtonOpensTheModalSecurityGuide() throws Exception {
        Principal frame = naEdt(() -> {
            Principal p = new Principal();
            p.setVisible(true);
            return p;
        });
        try {
            // invokeLater is used because showing a modal dialog blocks that event task until the
            // dialog closes, and invokeAndWait would hang here.
            SwingUtilities.invokeLater(() -> campo(frame, "jButtonGuia", JButton.class).doClick());
            JDialog dialog = aguardar(() -> {
                for (Window w : Window.getWindows()) {
                    // The owner check ignores dialogs belonging to other frames.
                    if (w instanceof JDialog && w.isVisible() && w.getOwner() == frame) return (JDialog) w;
                }
                return null;
            });
            assertEquals("Guia de Segurança", dialog.getTitle());
            assertTrue(dialog.isModal());
            // Assumes the first content-pane component is a scroll pane whose view is the text
            // area. Any other layout fails the casts.
            String guia = naEdt(() -> ((JTextArea) ((JScrollPane) dialog.getContentPane().getComponent(0))
                    .getViewport().getView()).getText());
            // Each of the tips 1 to 5 must start a line as "n. ".
            for (int i = 1; i <= 5; i++) assertTrue(guia.contains("\n" + i + ". "), "dica " + i);
            // Disposing the dialog ends its modal loop, letting the queued click task finish
            // before the frame is disposed.
            SwingUtilities.invokeAndWait(dialog::dispose);
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /** Opens a window, types the host, clicks Enviar and returns the whole output area. */
    private static String enviar(String host) throws Exception {
        return naEdt(() -> {
            Principal frame = new Principal();
            try {
                frame.setVisible(true);
                campo(frame, "jTextField", JTextField.class).setText(host);
                campo(frame, "jButtonEnviar", JButton.class).doClick();
                return campo(frame, "jTextArea", JTextArea.class).getText();
            } finally {
                // Runs even if a field lookup throws, so no frame stays open.
                frame.dispose();
            }
        });
    }

    private static <T> T campo(Principal frame, String nome, Class<T> tipo) {
        try {
            // getDeclaredField sees only fields declared on Principal itself, so a renamed field
            // surfaces as IllegalStateException.
            java.lang.reflect.Field f = Principal.class.getDeclaredField(nome);
            f.setAccessible(true);
            return tipo.cast(f.get(frame));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T naEdt(Supplier<T> acao) throws Exception {
        // The AtomicReference carries the supplier's result back from the event thread.
        // invokeAndWait rethrows its failures wrapped in InvocationTargetException.
        AtomicReference<T> r = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> r.set(acao.get()));
        return r.get();
    }

    /** Polls on the event thread for up to ten seconds until the lookup finds something. */
    private static <T> T aguardar(Supplier<T> busca) throws Exception {
        T t = null;
        // The loop stops at the first non-null result. Sleeping on the test thread lets the event
        // thread keep processing between tries.
        for (int i = 0; i < 100 && (t = naEdt(busca)) == null; i++) Thread.sleep(100);
        assertNotNull(t, "janela não apareceu");
        return t;
    }
}
