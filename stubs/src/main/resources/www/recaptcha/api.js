/* Stand-in for Google's reCAPTCHA v3 client script; Google's service is not rebuilt. execute() hands out the token
 * `<action>:<score>` that the server-side stand-in ReCAPTCHAResponse reads, with the score a person gets. */
var grecaptcha = {
	ready: function (callback) {
		callback();
	},
	execute: function (siteKey, options) {
		return Promise.resolve(options.action + ':0.9');
	}
};
