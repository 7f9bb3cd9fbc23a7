// Stand-in for the app's PHP backend, which can't be had here: a small server on the JDK's own HTTP server
// that answers each call the app makes, on http (port 80) and https (port 443), under every host name the
// app uses (the JVM's jdk.net.hosts.file points them at this machine, see hosts). Users, their tokens and
// feedback live in memory; categories, items, the content texts and a demo user come from data.json, and
// the item photos from images/.
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsExchange
import com.sun.net.httpserver.HttpsServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.UUID
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object Backend {
    class User(var pass: String, var name: String, var email: String, var address: String, var token: String = "")

    private val dir = File("stubs/backend")
    private val data = JSONObject(File(dir, "data.json").readText())
    private val categories = objects(data.getJSONArray("categories"))
    val users = HashMap<String, User>()
    val feedback = ArrayList<List<String>>()
    /** The paths asked for over plain http, where a password or token could be read on the way. */
    val plain = HashSet<String>()
    private var servers = listOf<HttpServer>()

    init {
        for (u in objects(data.getJSONArray("users"))) {
            users[u.getString("mobile")] = User(u.getString("pass"), u.getString("name"), u.getString("email"), u.getString("address"))
        }
    }

    @Synchronized
    fun start() {
        if (servers.isNotEmpty()) return
        val loopback = InetAddress.getByName("127.0.0.1")
        val keys = KeyStore.getInstance("PKCS12")
        val password = "nedea-backend".toCharArray()
        File(dir, "backend.p12").inputStream().use { keys.load(it, password) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(keys, password)
        val tls = SSLContext.getInstance("TLS")
        tls.init(kmf.keyManagers, null, null)
        val https = HttpsServer.create(InetSocketAddress(loopback, 443), 0)
        https.httpsConfigurator = HttpsConfigurator(tls)
        servers = listOf(HttpServer.create(InetSocketAddress(loopback, 80), 0), https)
        for (server in servers) {
            server.createContext("/") { exchange ->
                try {
                    handle(exchange)
                } finally {
                    exchange.close()
                }
            }
            server.start()
        }
    }

    @Synchronized
    fun stop() {
        servers.forEach { it.stop(0) }
        servers = listOf()
    }

    /** Open to tests alone: the user is gone, as if removed on the server. */
    @Synchronized
    fun removeUser(mobile: String) {
        users.remove(mobile)
    }

    /** Signs in: "2" for an unknown number, "0" for a wrong password, else a new token that replaces the old one. */
    @Synchronized
    fun login(mobile: String, pass: String): String {
        val user = users[mobile] ?: return "2"
        if (user.pass != pass) return "0"
        user.token = UUID.randomUUID().toString().replace("-", "")
        return user.token
    }

    private fun fields(text: String?): Map<String, String> =
        (text ?: "").split("&").filter { "=" in it }.associate {
            val (key, value) = it.split("=", limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun success(value: Int) = JSONObject().put("success", value.toString()).toString()

    private fun objects(array: JSONArray): List<JSONObject> = (0 until array.length()).map { array.getJSONObject(it) }

    private fun items(category: JSONObject?): List<JSONObject> = objects(category?.getJSONArray("items") ?: JSONArray())

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (exchange !is HttpsExchange) plain.add(path)
        val form = fields(exchange.requestURI.rawQuery) + fields(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        val mobile = form["mobile"] ?: ""
        val user = users[mobile]
        val blank = { names: List<String> -> names.any { form[it].isNullOrBlank() } }
        val answer: Any? = when (path) {
            "/api/login.php" -> login(mobile, form["pass"] ?: "")
            "/api/forget.php" -> when {
                user == null -> success(2)
                blank(listOf("pass")) -> success(0)
                else -> { user.pass = form.getValue("pass"); success(1) }
            }
            "/NedEA/asd.php" -> when {
                blank(listOf("mobile", "pass", "name", "email", "address")) || "@" !in form.getValue("email") -> success(0)
                user != null -> success(2)
                else -> {
                    users[mobile] = User(form.getValue("pass"), form.getValue("name"), form.getValue("email"), form.getValue("address"))
                    success(1)
                }
            }
            "/NedEA/updateUser.php" -> when {
                user == null || blank(listOf("name", "email", "address")) || "@" !in form.getValue("email") -> success(0)
                else -> {
                    user.name = form.getValue("name")
                    user.email = form.getValue("email")
                    user.address = form.getValue("address")
                    success(1)
                }
            }
            "/NedEA/getMobile.php" -> if (user == null) "0" else "1"
            "/NedEA/actoken.php" -> user?.let {
                JSONObject().put("actoken", it.token).put("mobile", mobile).put("name", it.name).put("email", it.email)
            }
            "/NedEA/feedback.php" -> if (blank(listOf("phone", "name", "feedback"))) "0" else {
                feedback.add(listOf(form.getValue("phone"), form.getValue("name"), form.getValue("feedback")))
                "1"
            }
            "/NedEA/content.php" -> data.getJSONObject("content")
            "/NedEA/get_cat.php" -> JSONArray(categories.map { JSONObject().put("category", it.getString("category")) })
            "/NedEA/get_items.php" -> JSONArray(items(categories.firstOrNull { it.getString("category") == form["category"] }))
            "/NedEA/get_items_all.php" -> JSONArray(categories.flatMap { items(it) })
            else -> File(dir, "images/" + path.removePrefix("/AdminApp/images/")).takeIf { path.startsWith("/AdminApp/images/") && it.isFile }
        }
        val body = when (answer) {
            is File -> answer.readBytes()
            null -> "Not found".toByteArray()
            else -> answer.toString().toByteArray()
        }
        exchange.responseHeaders.add("Content-Type", when (answer) {
            is File -> "image/png"
            is JSONObject, is JSONArray -> "application/json; charset=utf-8"
            else -> "text/plain; charset=utf-8"
        })
        exchange.sendResponseHeaders(if (answer == null) 404 else 200, body.size.toLong())
        exchange.responseBody.write(body)
    }
}
