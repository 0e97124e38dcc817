/* Before a form with a reCAPTCHA field posts, asks the reCAPTCHA client for a token for the form's action (the last
 * part of its action URL), puts it into the field, then posts the form. */
document.addEventListener('submit', function (event) {
	var form = event.target, field = form.querySelector('input[name="g-recaptcha-response"]');
	if (!field) return;
	event.preventDefault();
	var action = form.getAttribute('action').replace(/[?#].*$/, '').split('/').pop();
	grecaptcha.ready(function () {
		grecaptcha.execute(null, { action: action }).then(function (token) {
			field.value = token;
			form.submit();
		});
	});
});
