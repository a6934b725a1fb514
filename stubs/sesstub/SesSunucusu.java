package sesstub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * STAND-IN for the sound-file server the real app downloads from, which cannot be had here.
 * A minimal HTTP/1.0 server answering GET requests with the files of one folder (404 when a file
 * is missing). Tests and runs start it on 127.0.0.1 and point the "sesIndirmeAdresi" setting at it:
 *
 *   java -cp target/classes sesstub.SesSunucusu stubs/ses_sunucu 8080
 */
public class SesSunucusu implements Runnable {
    private final File klasor;
    private final ServerSocket soket;

    public SesSunucusu(File klasor, int port) throws IOException {
        this.klasor = klasor;
        soket = new ServerSocket(port, 8, InetAddress.getByName("127.0.0.1"));
    }

    /** The address to put in the setting, ending with "/". */
    public String adres() {
        return "http://127.0.0.1:" + soket.getLocalPort() + "/";
    }

    public SesSunucusu baslat() {
        Thread t = new Thread(this, "SesSunucusu");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void durdur() throws IOException {
        soket.close();
    }

    @Override
    public void run() {
        while (!soket.isClosed()) {
            try (Socket s = soket.accept()) {
                cevapla(s);
            } catch (IOException ignored) {
            }
        }
    }

    private void cevapla(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        StringBuilder satir = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n')
            satir.append((char) c);
        String[] parca = satir.toString().trim().split(" ");
        OutputStream out = s.getOutputStream();
        File dosya = parca.length > 1 ? new File(klasor, parca[1].replaceFirst("^/+", "")) : null;
        boolean var = dosya != null && parca[0].equals("GET") && !parca[1].contains("..") && dosya.isFile();
        if (!var) {
            out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + dosya.length() + "\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        try (FileInputStream f = new FileInputStream(dosya)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = f.read(buf)) > 0)
                out.write(buf, 0, n);
        }
        out.flush();
    }

    public static void main(String[] args) throws IOException {
        SesSunucusu sunucu = new SesSunucusu(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Ses sunucusu: " + sunucu.adres());
        sunucu.run();
    }
}
