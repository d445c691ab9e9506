// Email adapter for parse-server that sends nothing: each mail is written as a JSON file into
// options.dir (default server/mail), where tests and developers can read it.
const fs = require('fs');
const path = require('path');

module.exports = function MailFileAdapter(options) {
  const dir = (options && options.dir) || path.join(__dirname, 'mail');
  fs.mkdirSync(dir, { recursive: true });
  let count = 0;

  function write(mail) {
    const file = path.join(dir, `${Date.now()}-${process.pid}-${++count}-${mail.type}.json`);
    fs.writeFileSync(file, JSON.stringify(mail, null, 2));
    return Promise.resolve();
  }

  function userFields(user) {
    return { to: user.get('email'), username: user.get('username') };
  }

  return {
    sendMail: ({ to, subject, text }) => write({ type: 'mail', to, subject, text }),
    sendPasswordResetEmail: ({ link, appName, user }) =>
      write({ type: 'password_reset', ...userFields(user), appName, link }),
    sendVerificationEmail: ({ link, appName, user }) =>
      write({ type: 'verification', ...userFields(user), appName, link }),
  };
};
