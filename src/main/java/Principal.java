/*
 * A Swing window takes a host name typed by the user and writes a report about it into a read-only
 * text area. The Enviar handler runs the whole flow. It classifies the host by its suffix, then
 * appends a network summary, any proxy settings in JVM system properties, and a guess at active
 * VPN-like interfaces. Hosts ending in .onion or .i2p, or containing "freenet", stop at that
 * point. Any other host has its IPv4 and IPv6 addresses resolved and gets a reachability check
 * with a three-second timeout. All output builds up in that one text area, which nothing clears,
 * and main builds the frame on the event dispatch thread.
 */
import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class Principal extends javax.swing.JFrame {

    /**
     * Static, so both main and the instance methods can log failures through it.
     */
    private static final Logger logger = Logger.getLogger(Principal.class.getName());

    // Componentes da GUI
    private javax.swing.JLabel jLabelTitulo;
    private javax.swing.JScrollPane jScrollPane;
    /**
     * Every report, notice and error message is appended here, and nothing clears it, so the text
     * keeps growing across requests.
     */
    private javax.swing.JTextArea jTextArea;
    private javax.swing.JTextField jTextField;
    private javax.swing.JButton jButtonEnviar;
    private javax.swing.JButton jButtonGuia;

    /**
     * The title is set before the components are built, and initComponents ends by packing the
     * frame and writing the startup notice, so the frame is fully ready once this returns.
     */
    public Principal() {
        setTitle("PingMaster");
        initComponents();
    }

    private void initComponents() {

        jLabelTitulo = new javax.swing.JLabel("PingMaster");
        jScrollPane = new javax.swing.JScrollPane();
        jTextArea = new javax.swing.JTextArea();
        jTextField = new javax.swing.JTextField();
        jButtonEnviar = new javax.swing.JButton("Enviar");
        jButtonGuia = new javax.swing.JButton("Guia de Segurança");

        // Closing the frame ends the whole JVM, not just this window.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setResizable(false);

        jLabelTitulo.setFont(new java.awt.Font("Segoe UI", java.awt.Font.BOLD, 18));
        jLabelTitulo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelTitulo.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabelTitulo.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        jTextArea.setEditable(false);
        jTextArea.setColumns(20);
        jTextArea.setRows(12);
        jScrollPane.setViewportView(jTextArea);

        jButtonEnviar.setFont(new java.awt.Font("Segoe UI", java.awt.Font.BOLD, 12));
        // The listener runs on the event dispatch thread, so the DNS lookups and the reachability
        // wait of up to 3000 ms inside the handler freeze the window until they finish.
        jButtonEnviar.addActionListener(evt -> jButtonEnviarActionPerformed(evt));

        jButtonGuia.setFont(new java.awt.Font("Segoe UI", java.awt.Font.BOLD, 12));
        jButtonGuia.addActionListener(this::mostrarGuiaSeguranca);

        // Making Enviar the default button lets Enter in the text field start a check without
        // clicking.
        getRootPane().setDefaultButton(jButtonEnviar);

        // Layout
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The title stretches from a width of 600 and the scroll pane is fixed at 580 wide. The
        // input row is a 12-pixel gap, a 320-wide field, then buttons 110 and 150 wide, with a
        // trailing gap that can grow.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jLabelTitulo, javax.swing.GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup()
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 580, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                    .addGap(12)
                    .addComponent(jTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 320, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jButtonEnviar, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jButtonGuia, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 6, Short.MAX_VALUE))
        );
        // From the top: a 24-pixel gap, the title, a 14-pixel gap, the 280-tall scroll pane, then
        // a row of 28-tall controls, with at least 12 pixels left at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                    .addGap(24)
                    .addComponent(jLabelTitulo)
                    .addGap(14)
                    .addComponent(jScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 280, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jButtonEnviar, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jButtonGuia, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(12, Short.MAX_VALUE))
        );

        // pack must come first, because centering with setLocationRelativeTo(null) needs the final
        // frame size.
        pack();
        setLocationRelativeTo(null);

        // Runs once at construction, so this notice is always the first text in the area.
        mostrarAvisoInicial();
    }

    private void mostrarAvisoInicial() {
        jTextArea.append("Aviso de segurança:\n");
        jTextArea.append("- Acessar redes como Tor, I2P e Freenet pode ser arriscado.\n");
        jTextArea.append("- Essas redes ajudam a evitar censura, mas exigem cuidado.\n");
        jTextArea.append("- Este programa só realiza ping na Surface Web.\n\n");
    }

    private void mostrarGuiaSeguranca(java.awt.event.ActionEvent evt) {
        // The dialog is modal and owned by this frame, so setVisible(true) below blocks until it
        // closes. Each click builds a new dialog, and DISPOSE_ON_CLOSE releases it when it is
        // closed.
        javax.swing.JDialog dialog = new javax.swing.JDialog(this, "Guia de Segurança", true);
        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        javax.swing.JTextArea guiaArea = new javax.swing.JTextArea();
        guiaArea.setEditable(false);
        guiaArea.setText(
            "Guia de Segurança:\n\n" +
            "1. Sempre use VPN antes de acessar redes alternativas.\n" +
            "2. Prefira sistemas focados em anonimato (ex: Tails, IprediaOS).\n" +
            "3. Nunca abra links desconhecidos ou suspeitos.\n" +
            "4. Lembre-se: Tor (.onion), I2P (.i2p) e Freenet exigem clientes próprios.\n" +
            "5. Este programa não testa ping em deep web, apenas informa.\n"
        );
        javax.swing.JScrollPane scroll = new javax.swing.JScrollPane(guiaArea);
        dialog.add(scroll);
        dialog.setSize(420, 260);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    // Detecta hosts de deep web com base em sufixo/padrão
    private boolean isDeepWebHost(String host) {
        // The two suffix tests are case-sensitive, while the substring test lowercases first. So
        // "x.ONION" is not matched, but "MyFreenetSite.com" is. identificarRede uses the same
        // three tests, so the two methods agree on which hosts count.
        return host.endsWith(".onion")
                || host.endsWith(".i2p")
                || host.toLowerCase().contains("freenet");
    }

    // Retorna informações sobre a rede e recomendações de navegador/ISO/segurança
    private String identificarRede(String host) {
        // The checks run in order and the first match wins, so a host ending in .onion that also
        // contains "freenet" is reported under the first branch.
        if (host.endsWith(".onion")) {
            return "Rede: Tor (Deep Web)\n"
                    + "Navegadores: Tor Browser, Brave (com Tor)\n"
                    + "ISO recomendada: Tails\n"
                    + "Segurança: Use VPN + Proxy\n"
                    + "Observação: .onion não se resolve via DNS público.\n";
        }
        if (host.endsWith(".i2p")) {
            return "Rede: I2P\n"
                    + "Navegadores: I2P Browser\n"
                    + "ISO recomendada: IprediaOS ou Tails com I2P\n"
                    + "Segurança: Use VPN + Proxy\n"
                    + "Observação: .i2p não se resolve via DNS público.\n";
        }
        if (host.toLowerCase().contains("freenet")) {
            return "Rede: Freenet\n"
                    + "Navegadores: Qualquer navegador via cliente Freenet\n"
                    + "ISO recomendada: Tails\n"
                    + "Segurança: Use VPN + Proxy\n"
                    + "Observação: Freenet não usa DNS público convencional.\n";
        }
        // Any host that matches none of the tests lands here, including plain IP literals.
        return "Rede: Surface Web\n"
                + "Navegadores: Chrome, Firefox, Edge, Brave\n"
                + "ISO recomendada: Ubuntu, Fedora, macOS\n"
                + "Segurança: VPN recomendada\n";
    }

    private void jButtonEnviarActionPerformed(java.awt.event.ActionEvent evt) {
        // Trimming means input made only of spaces counts as empty and produces just the prompt
        // message.
        String host = jTextField.getText().trim();
        if (host.isEmpty()) {
            jTextArea.append("Por favor, informe um host ou domínio.\n\n");
            return;
        }

        jTextArea.append("Verificando: " + host + "\n");
        jTextArea.append("----------------------------------------\n");

        // Identificação de rede + recomendações (executa sempre)
        jTextArea.append(identificarRede(host));

        jTextArea.append("----------------------------------------\n");

        // Informações de proxy e VPN (executa sempre)
        jTextArea.append(getProxyInfo());
        // The proxy and VPN sections describe the local machine, so they come out the same for
        // every host.
        jTextArea.append(getVpnInfo());

        jTextArea.append("----------------------------------------\n");

        // Verifica se é deep web -> mostra "N/D" e pula ping
        if (isDeepWebHost(host)) {
            jTextArea.append("Endereços IP do host:\n");
            jTextArea.append("- IPv4: N/D (host de deep web não resolve via DNS público)\n");
            jTextArea.append("- IPv6: N/D (host de deep web não resolve via DNS público)\n\n");
            jTextArea.append("Ping não disponível fora da rede específica (Tor/I2P/Freenet).\n\n");
            return;
        }

        // Surface Web: resolve IPs e tenta ping
        jTextArea.append(resolveHostAddresses(host));

        try {
            // A second, separate lookup is done here, and only the single address it returns is
            // checked.
            InetAddress inet = InetAddress.getByName(host);
            jTextArea.append("Pingando " + host + "...\n");
            // Waits up to 3000 ms. Depending on privileges the JDK sends ICMP echo or tries the
            // TCP echo port, so false can mean those probes are blocked rather than that the host
            // is down.
            if (inet.isReachable(3000)) {
                jTextArea.append("Resultado: Host está acessível (Surface Web).\n\n");
            } else {
                jTextArea.append("Resultado: Host não respondeu ao ping.\n\n");
            }
        } catch (IOException e) {
            jTextArea.append("Erro ao pingar: " + e.getMessage() + "\n\n");
            logger.log(Level.SEVERE, "Erro ao pingar host", e);
        }
    }

    private String resolveHostAddresses(String host) {
        StringBuilder sb = new StringBuilder();
        sb.append("Endereços IP do host:\n");
        try {
            // All resolved addresses are returned; a lookup failure throws UnknownHostException,
            // which the IOException catch below handles.
            InetAddress[] addrs = InetAddress.getAllByName(host);
            List<String> ipv4 = new ArrayList<>();
            List<String> ipv6 = new ArrayList<>();
            // Addresses are sorted by their runtime class, so the original order is kept within
            // each family.
            for (InetAddress addr : addrs) {
                String ip = addr.getHostAddress();
                if (addr instanceof Inet4Address) {
                    ipv4.add(ip);
                } else if (addr instanceof Inet6Address) {
                    ipv6.add(ip);
                }
            }
            // Each family is reported on its own line, so a host with only IPv4 addresses still
            // prints an IPv6 line saying none were found.
            if (ipv4.isEmpty()) {
                sb.append("- IPv4: nenhum endereço encontrado\n");
            } else {
                sb.append("- IPv4: ").append(String.join(", ", ipv4)).append("\n");
            }
            if (ipv6.isEmpty()) {
                sb.append("- IPv6: nenhum endereço encontrado\n");
            } else {
                sb.append("- IPv6: ").append(String.join(", ", ipv6)).append("\n");
            }
            sb.append("\n");
        } catch (IOException e) {
            sb.append("- Erro ao resolver IPs: ").append(e.getMessage()).append("\n\n");
            logger.log(Level.WARNING, "Erro ao resolver IPs", e);
        }
        return sb.toString();
    }

    private String getProxyInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("Proxy (JVM):\n");
        String httpHost = System.getProperty("http.proxyHost");
        String httpPort = System.getProperty("http.proxyPort");
        String httpsHost = System.getProperty("https.proxyHost");
        String httpsPort = System.getProperty("https.proxyPort");
        String socksHost = System.getProperty("socksProxyHost");
        String socksPort = System.getProperty("socksProxyPort");

        // Only the host properties decide whether a proxy is shown, so a port set without its host
        // is ignored. For example, with http.proxyHost=proxy and no port, the output is "- HTTP:
        // proxy" with no colon.
        if (httpHost == null && httpsHost == null && socksHost == null) {
            sb.append("- Nenhum proxy configurado via propriedades da JVM\n");
        } else {
            if (httpHost != null) sb.append("- HTTP: ").append(httpHost).append(httpPort != null ? ":" + httpPort : "").append("\n");
            if (httpsHost != null) sb.append("- HTTPS: ").append(httpsHost).append(httpsPort != null ? ":" + httpsPort : "").append("\n");
            if (socksHost != null) sb.append("- SOCKS: ").append(socksHost).append(socksPort != null ? ":" + socksPort : "").append("\n");
        }
        sb.append("\n");
        return sb.toString();
    }

    private String getVpnInfo() {
        StringBuilder sb = new StringBuilder();
        // The guess rests only on interface names, and no traffic or routing is examined.
        sb.append("VPN (heurística por interfaces de rede):\n");
        List<String> vpnIfaces = new ArrayList<>();

        try {
            Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
            while (ifaces.hasMoreElements()) {
                NetworkInterface ni = ifaces.nextElement();
                String name = ni.getName().toLowerCase();
                // This is a substring match on the lowercased name, so names such as "tun0",
                // "utun3", "wg0" or "ppp0" all qualify.
                boolean candidate = name.contains("tun")
                        || name.contains("tap")
                        || name.contains("wg")      // WireGuard
                        || name.contains("ppp")
                        || name.contains("vpn");
                // A matching name alone is not enough: the interface must also be up and not
                // loopback.
                if (candidate && ni.isUp() && !ni.isLoopback()) {
                    vpnIfaces.add(name);
                }
            }
        } catch (SocketException e) {
            // On failure the method returns early, giving the header and the error with no
            // interface list.
            sb.append("- Erro ao verificar interfaces: ").append(e.getMessage()).append("\n\n");
            return sb.toString();
        }

        // Interfaces appear in the order the enumeration returned them.
        if (vpnIfaces.isEmpty()) {
            sb.append("- Nenhuma interface típica de VPN detectada\n\n");
        } else {
            sb.append("- Interfaces VPN ativas: ").append(String.join(", ", vpnIfaces)).append("\n\n");
        }
        return sb.toString();
    }

    /**
     * Before the frame is created, the loop picks the installed look and feel named Nimbus,
     * ignoring case, and stops at the first match. If none is found the default stays. If setting
     * it fails, the error is logged and startup continues.
     */
    public static void main(String args[]) {
        // Define o Look & Feel Nimbus, se disponível
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equalsIgnoreCase(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | javax.swing.UnsupportedLookAndFeelException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
        // invokeLater makes the frame's construction and display happen on the event dispatch
        // thread, as Swing requires.
        SwingUtilities.invokeLater(() -> new Principal().setVisible(true));
    }
}
