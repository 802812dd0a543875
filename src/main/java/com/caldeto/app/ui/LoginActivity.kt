package com.caldeto.app.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.caldeto.app.R
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.data.Credentials
import com.caldeto.app.data.SessionManager
import com.caldeto.app.databinding.ActivityLoginBinding
import kotlinx.coroutines.launch

/**
 * Asks for the server URL, email and password; a good login saves the session and the account
 * and opens SpacesActivity, a failed one shows the server's message and stays.
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    private lateinit var sessionManager: SessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sessionManager = SessionManager(this)
        binding.btnConnect.setOnClickListener { login() }
    }

    private fun login() {
        val url = binding.etUrl.text.toString().trim()
        val email = binding.etEmail.text.toString().trim()
        val password = binding.etPassword.text.toString()
        if (url.isEmpty() || email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_SHORT).show()
            return
        }
        binding.btnConnect.isEnabled = false
        binding.btnConnect.setText(R.string.connecting)
        lifecycleScope.launch {
            try {
                val api = CaldetoApi(url)
                val token = api.login(email, password)
                val credentials = Credentials(url, email, password, token, api.getCurrentUser().avatarUrl)
                sessionManager.saveCredentials(credentials)
                sessionManager.saveAccount(credentials)
                startActivity(Intent(this@LoginActivity, SpacesActivity::class.java))
                finish()
            } catch (e: Exception) {
                Toast.makeText(this@LoginActivity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
                binding.btnConnect.isEnabled = true
                binding.btnConnect.setText(R.string.connect)
            }
        }
    }
}
